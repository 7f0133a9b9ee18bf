/*
 * Manages match rules by pairing permission checks on the product security manager with storage
 * through the match rule entity manager, all under the "AMM.Match Rules Management" controlled
 * entity type. Create, update and delete check the matching permission for the rule name first,
 * then persist. Create and delete also add or remove the controlled entity for that name. Listing
 * filters stored rules by READ permission, and both listMatchRuleNames and deleteMatchRule build
 * on that filtered list. initialize registers the entity type and seeds the predefined rules from
 * XML resources beside this class. Both collaborators come in through setters.
 */
package com.g1.component.datasight.matcher.matchrule.configuration.impl;

import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntityManager;
import com.g1.component.datasight.matcher.matchrule.MatchRuleException;
import com.g1.component.datasight.matcher.matchrule.MatchRulePersistenceException;
import com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationException;
import com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager;
import com.pb.spectrum.api.security.IdRetrievalStrategy;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * The Service Definition class for provisioning Match Rule Configuration
 * 
 */
public class MatchRuleConfigurationManagerImpl implements MatchRuleConfigurationManager {

	private ProductSecurityManager productSecurityManager;
	/**
	 * Maps each predefined rule name to a resource file name, which getResourceAsStream resolves
	 * relative to this class's package; being a HashMap, the seeding order is unspecified.
	 */
	private static final Map<String, String> PREDEFINED_RULES = new HashMap<>();

	static {
		// Predefined Rules
		PREDEFINED_RULES.put("Account Number Only", "Account Number Only.xml"); //$NON-NLS-1$
		PREDEFINED_RULES.put("Address Only", "Address Only.xml"); //$NON-NLS-1$
		PREDEFINED_RULES.put("Business Name and Address", "Business Name and Address.xml"); //$NON-NLS-1$
		PREDEFINED_RULES.put("Business Name Only", "Business Name Only.xml"); //$NON-NLS-1$
		PREDEFINED_RULES.put("Contact and Business Name and Address", "Contact and Business Name and Address.xml"); //$NON-NLS-1$
		PREDEFINED_RULES.put("Household", "Household.xml"); //$NON-NLS-1$
		PREDEFINED_RULES.put("Personal Name and Address and Account Number",//$NON-NLS-1$
				"Personal Name and Address and Account Number.xml"); //$NON-NLS-1$
		PREDEFINED_RULES.put("Personal Name and Address", "Personal Name and Address.xml"); //$NON-NLS-1$
		PREDEFINED_RULES.put("Personal Name Only", "Personal Name Only.xml"); //$NON-NLS-1$
		PREDEFINED_RULES.put("SSN and DOB and Address", "SSN and DOB and Address.xml"); //$NON-NLS-1$
	}

	public MatchRuleConfigurationManagerImpl() {
		super();
	}

	private MatchRuleEntityManager matchRuleEntityManager;

	/**
	 * This method will set the Match Rule Entity Manager.
	 * 
	 * @param matchRuleEntityManager
	 */
	public void setMatchRuleEntityManager(MatchRuleEntityManager matchRuleEntityManager) {
		this.matchRuleEntityManager = matchRuleEntityManager;
	}

	/**
	 * @param productSecurityManager
	 */
	public void setProductSecurityManager(ProductSecurityManager productSecurityManager) {
		this.productSecurityManager = productSecurityManager;
	}

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#createMatchRule(com.g1.component.datasight.matcher.matchrule.MatchRuleEntity)
	 */
	@Override
	public void createMatchRule(MatchRuleEntity matchRuleEntity) throws MatchRuleConfigurationException {
		try {
			// The check runs before anything is stamped or stored, so a denied caller changes
			// nothing; the access-denied exception is wrapped in MatchRuleConfigurationException.
			productSecurityManager.checkPermission(matchRuleEntity.getName(), "AMM.Match Rules Management", //$NON-NLS-1$
					ProductSecurityPermission.CREATE);

			// One timestamp in milliseconds since the epoch is reused, so a new rule has createdOn
			// equal to lastEdited.
			long date = new Date().getTime();
			matchRuleEntity.setCreatedBy(productSecurityManager.getCurrentLoggedInUsername());
			matchRuleEntity.setCreatedOn(date);
			matchRuleEntity.setLastEdited(date);

			// The rule is stored before its controlled entity is created, so a persistence failure
			// leaves no controlled entity behind.
			matchRuleEntityManager.createMatchRule(matchRuleEntity);
			productSecurityManager.createControlledEntity("AMM.Match Rules Management", matchRuleEntity.getName()); //$NON-NLS-1$
		} catch (ProductSecurityAccessDeniedException | MatchRulePersistenceException e) {
			throw new MatchRuleConfigurationException(e);
		}
	}

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#hasModifyPermission(String
	 *      matchRuleName)
	 */
	@Override
	public boolean hasModifyPermission(String matchRuleName) {
		// Same check as hasPermission with WRITE fixed; it answers with a boolean rather than
		// throwing.
		return productSecurityManager.hasPermission(matchRuleName, "AMM.Match Rules Management", //$NON-NLS-1$
				ProductSecurityPermission.WRITE);
	}

	@Override
	public boolean hasPermission(String matchRuleName, ProductSecurityPermission permission) {
		return productSecurityManager.hasPermission(matchRuleName, "AMM.Match Rules Management", permission); //$NON-NLS-1$
	}

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#updateMatchRule(com.g1.component.datasight.matcher.matchrule.MatchRuleEntity)
	 * @see com.g1.component.datasight.matcher.matchrule.MatchRuleException
	 */
	@Override
	public void updateMatchRule(MatchRuleEntity matchRuleEntity) throws MatchRuleConfigurationException {
		try {
			// Updating requires WRITE, not CREATE, on the rule's name.
			productSecurityManager.checkPermission(matchRuleEntity.getName(), "AMM.Match Rules Management", //$NON-NLS-1$
					ProductSecurityPermission.WRITE);

			long date = new Date().getTime();
			// Creation metadata is copied from the stored rule so a caller cannot overwrite who
			// created it or when.
			MatchRuleEntity existingMatchRuleEntity = matchRuleEntityManager.getRuleByName(matchRuleEntity.getName());
			// A missing rule is rejected, so update never creates one; this exception is not one
			// of the two caught types, so it propagates as is.
			if (existingMatchRuleEntity == null) {
				throw new MatchRuleConfigurationException("Match rule does not exist");
			}
			matchRuleEntity.setCreatedOn(existingMatchRuleEntity.getCreatedOn());
			matchRuleEntity.setCreatedBy(existingMatchRuleEntity.getCreatedBy());
			// Only lastEdited moves forward; the caller's createdOn and createdBy are replaced by
			// the stored values just above.
			matchRuleEntity.setLastEdited(date);
			matchRuleEntityManager.updateMatchRule(matchRuleEntity);
		} catch (ProductSecurityAccessDeniedException | MatchRulePersistenceException e) {
			throw new MatchRuleConfigurationException(e);
		}
	}

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#deleteMatchRule(java.lang.String)
	 */
	@Override
	public void deleteMatchRule(String name) throws MatchRuleConfigurationException {

		try {
			// Existence is judged from the READ-filtered list, so a rule the caller cannot read is
			// reported as "Match rule does not exist" before DELETE permission is even checked.
			Collection<String> matchRuleList = this.listMatchRuleNames();				
			if (!(matchRuleList.contains(name))) {
				throw new MatchRuleConfigurationException("Match rule does not exist");
			}
						
			
			productSecurityManager.checkPermission(name, "AMM.Match Rules Management", ProductSecurityPermission.DELETE); //$NON-NLS-1$
			// The stored rule is removed first, so the controlled entity is only deleted once
			// persistence succeeded.
			matchRuleEntityManager.deleteMatchRule(name);
			productSecurityManager.deleteControlledEntity("AMM.Match Rules Management", name); //$NON-NLS-1$
		} catch (ProductSecurityAccessDeniedException e) {
			throw new MatchRuleConfigurationException(e);
		} catch (MatchRulePersistenceException e) {
			throw new MatchRuleConfigurationException(e);
		}
	}

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#listMatchRuleNames()
	 */
	@Override
	public Collection<String> listMatchRuleNames() throws MatchRuleConfigurationException {

		// Names keep the order of the filtered entity collection; an empty result gives an empty
		// list, never null.
		Collection<String> matchRuleNames = new ArrayList<>();
		Collection<MatchRuleEntity> matchRuleEntities = listMatchRules();
		for (MatchRuleEntity matchRuleEntity : matchRuleEntities) {
			matchRuleNames.add(matchRuleEntity.getName());
		}
		return matchRuleNames;
	}

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#listMatchRules()
	 */
	@Override
	public Collection<MatchRuleEntity> listMatchRules() throws MatchRuleConfigurationException {
		try {
			Collection<MatchRuleEntity> matchRuleEntities = matchRuleEntityManager.listMatchRules();
			// The same collection object that was passed to filterCollection is returned, and each
			// rule's id for the permission lookup is its name.
			productSecurityManager.filterCollection(matchRuleEntities, "AMM.Match Rules Management", //$NON-NLS-1$
					ProductSecurityPermission.READ, new IdRetrievalStrategy() {

						@Override
						public Serializable getId(Object obj) {
							return ((MatchRuleEntity) obj).getName();
						}
					});
			return matchRuleEntities;
		} catch (MatchRulePersistenceException e) {
			throw new MatchRuleConfigurationException(e);
		}
	}

	@Override
	public boolean matchRuleExist(String matchRuleName) {
		// No permission check is made here, so this reports rules the caller may be unable to
		// read.
		return matchRuleEntityManager.exists(matchRuleName);
	}
	
	@Override
	public boolean matchRuleType(String matchRuleName) {
		// Returns the rule's read-only flag, and false when no rule has that name.
		boolean isReadOnly = false;
		MatchRuleEntity matchRuleEntity = matchRuleEntityManager.getRuleByName(matchRuleName);
		if (matchRuleEntity != null) {
			isReadOnly = matchRuleEntity.isReadOnly();
		}
		return isReadOnly;
	}

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#getRuleByName(java.lang.String)
	 */
	@Override
	public MatchRuleEntity getRuleByName(String name) throws MatchRuleConfigurationException {
		try {
			// check read permission for editable rules
			MatchRuleEntity matchRuleEntity = matchRuleEntityManager.getRuleByName(name);
			// A missing name returns null without any check, and read-only rules skip the READ
			// check, so anyone can fetch them.
			if (matchRuleEntity!=null && !matchRuleEntity.isReadOnly()) {
				productSecurityManager.checkPermission(name, "AMM.Match Rules Management", //$NON-NLS-1$
						ProductSecurityPermission.READ);
			}
			return matchRuleEntity;
		} catch (ProductSecurityAccessDeniedException | MatchRulePersistenceException e) {
			throw new MatchRuleConfigurationException(e);
		}
	}

	/**
	 * Returns the rule with the given name without any permission check.
	 */
	@Override
	public MatchRuleEntity getRule(String name) throws MatchRuleConfigurationException {
		try {
			// Unlike getRuleByName, even editable rules are returned without a READ check.
			return matchRuleEntityManager.getRuleByName(name);
		} catch (MatchRulePersistenceException e) {
			throw new MatchRuleConfigurationException(e);
		}
	}

	/**
	 * Registers the controlled entity type and adds the predefined match rules.
	 */
	public void initialize() throws MatchRuleConfigurationException {
		try {
			// The entity type is registered with exactly READ, CREATE, WRITE and DELETE, the four
			// permissions the other methods check.
			productSecurityManager.registerControlledEntityType("AMM.Match Rules Management", //$NON-NLS-1$
					new ProductSecurityPermission[] { ProductSecurityPermission.READ, ProductSecurityPermission.CREATE,
							ProductSecurityPermission.WRITE, ProductSecurityPermission.DELETE });

			this.addDefaultMatchRules();
		} catch (Exception e) {
			throw new MatchRuleConfigurationException(e);
		}
	}

	private void addDefaultMatchRules() {
		List<MatchRuleEntity> rules = new ArrayList<>();
		try {
			// For each predefined name, the controlled entity is created on every run, before the
			// existence test, so it is requested again even when the rule is already stored.
			for (Map.Entry<String, String> entry : PREDEFINED_RULES.entrySet()) {
				String name = entry.getKey();

				// CreateSecureArea if not there
				this.productSecurityManager.createControlledEntity("AMM.Match Rules Management", name); //$NON-NLS-1$

				// only create it if it isn't there

				if (matchRuleEntityManager.getRuleByName(name) == null) {
					// this will prevent duplicates
					InputStream input = this.getClass().getResourceAsStream(entry.getValue());
					// IOUtils.toString(InputStream) reads the whole resource with the platform
					// default charset; true is passed as the constructor's third argument for
					// every seeded rule.
					MatchRuleEntity rule = new MatchRuleEntity(name, IOUtils.toString(input), true);
					long date = new Date().getTime();
					rule.setCreatedBy("system"); //$NON-NLS-1$
					rule.setCreatedOn(date);
					rule.setLastEdited(date);
					rules.add(rule);
				}
			}
			// setBaseRules gets one batch of just the newly missing rules and is skipped when all
			// ten already exist.
			if (rules.size() > 0) {
				matchRuleEntityManager.setBaseRules(rules);
			}
		} catch (IOException | MatchRuleException e) {
			// I/O and rule errors are rethrown as MatchRulePersistenceException, which initialize
			// then wraps again.
			throw new MatchRulePersistenceException(e);
		}
	}

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#importMatchRule(com.g1.component.datasight.matcher.matchrule.MatchRuleEntity,
	 *      boolean)
	 */
	@Override
	public void importMatchRule(MatchRuleEntity matchRuleEntity, boolean updateIfExists)
			throws MatchRuleConfigurationException {
		// With updateIfExists false the rule goes straight to createMatchRule, so a name clash is
		// left to the entity manager to reject.
		if (updateIfExists) {
			this.addOrUpdateMatchRule(matchRuleEntity);
		} else {
			this.createMatchRule(matchRuleEntity);
		}
	}

	/**
	 * Updates the rule if it exists, otherwise creates it.
	 * 
	 * @param matchRuleEntity
	 */
	@Transactional
	protected void addOrUpdateMatchRule(MatchRuleEntity matchRuleEntity) throws MatchRuleConfigurationException {
		// The existence test ignores permissions; the chosen branch then needs WRITE for an update
		// or CREATE for a create.
		if (matchRuleEntityManager.exists(matchRuleEntity.getName())) {
			this.updateMatchRule(matchRuleEntity);
		} else {
			this.createMatchRule(matchRuleEntity);
		}
	}
}
