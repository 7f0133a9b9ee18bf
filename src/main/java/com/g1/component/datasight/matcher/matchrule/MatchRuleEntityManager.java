/*
 * Creates, updates, deletes and queries match rules through the platform EntityManager. The
 * EntityManager must be set and initialize() called to register MatchRuleEntity before any other
 * call. Writes check the name against RULE_NAME_REGEX, then whether the rule exists, then the
 * read-only flag, and only after that touch the store. Store errors are wrapped in
 * MatchRulePersistenceException. setBaseRules persists its rules with none of these checks, so
 * read-only entries can be stored through it.
 */
package com.g1.component.datasight.matcher.matchrule;

import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.api.persistence.Query;
import com.pb.spectrum.api.persistence.ResultSet;
import com.pb.spectrum.api.persistence.query.BaseStatementBuilder;
import com.pb.spectrum.api.persistence.query.Select;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class MatchRuleEntityManager {

	/**
	 * Allows only ASCII letters, digits, underscore, hyphen and space, and, because of the star,
	 * also the empty string. For example, "Rule_1 - a" passes and "rule.1" fails.
	 */
	final public static String				RULE_NAME_REGEX			= "^[a-zA-Z0-9_\\- ]*$";
	/**
	 * A single instance is built with the manager and rethrown by every failed name check.
	 */
	private final MatchRulePersistenceException
											INVALID_NAME_EXCEPTION	= new MatchRulePersistenceException("Please enter valid value for rule name.");
	private EntityManager					entityManager;

	public void initialize() {
		this.entityManager.registerEntity(MatchRuleEntity.class);
	}

	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	@Transactional
	public void createMatchRule(MatchRuleEntity matchRuleEntity) throws MatchRulePersistenceException {

		// These are rejected in turn: a bad name, a read-only flag on a new rule, then a name
		// already taken. Only after all three pass is the entity persisted.
		if (!matchRuleEntity.getName().matches(RULE_NAME_REGEX)) {
			throw this.INVALID_NAME_EXCEPTION;
		}

		if (matchRuleEntity.isReadOnly()) {
			throw new MatchRulePersistenceException("New match rule cannot be read only [" + matchRuleEntity.getName() + "]");
		}

		if (exists(matchRuleEntity.getName())) {
			throw new MatchRulePersistenceException("Match rule with name [" + matchRuleEntity.getName() + "] already exists.");
		}

		try {
			this.entityManager.persist(matchRuleEntity);
		} catch (PersistenceException e) {
			throw new MatchRulePersistenceException("Unable to create match rule [" + matchRuleEntity.getName() + "]", e);
		}
	}

	@Transactional
	public void setBaseRules(Collection<MatchRuleEntity> rules) throws MatchRulePersistenceException {

		try {
			// There is no name, read-only or duplicate check here, so these rules, read-only ones
			// included, go straight to the store; the first failing persist stops the loop.
			for (MatchRuleEntity rule : rules) {
				this.entityManager.persist(rule);
			}
		} catch (PersistenceException e) {
			throw new MatchRulePersistenceException("Unable to create default match rules.", e);
		}

	}

	@Transactional
	public void updateMatchRule(MatchRuleEntity matchRuleEntity) throws MatchRulePersistenceException {

		if (!matchRuleEntity.getName().matches(RULE_NAME_REGEX)) {
			throw this.INVALID_NAME_EXCEPTION;
		}

		MatchRuleEntity existingRule = this.entityManager.find(MatchRuleEntity.class, matchRuleEntity.getName());
		if (existingRule == null) {
			throw new MatchRulePersistenceException("Match rule with name [" + matchRuleEntity.getName() + "] does not exists");
		}

		// Checks the flag on the stored rule, so a predefined rule stays as it is.
		if (existingRule.isReadOnly()) {
			throw new MatchRulePersistenceException("Cannot modify read-only match rule [" + matchRuleEntity.getName() + "]");
		}

		try {
			// Only the stored rule's flag was checked; the incoming entity's own readOnly value is
			// written as given.
			this.entityManager.persist(matchRuleEntity);
		} catch (PersistenceException e) {
			throw new MatchRulePersistenceException(e);
		}
	}

	@Transactional
	public void deleteMatchRule(String name) throws MatchRulePersistenceException {

		if (!name.matches(RULE_NAME_REGEX)) {
			throw this.INVALID_NAME_EXCEPTION;
		}

		MatchRuleEntity matchRuleEntity = this.entityManager.find(MatchRuleEntity.class, name);
		if (matchRuleEntity == null) {
			throw new MatchRulePersistenceException("Match rule with name [" + name + "] does not exists");
		}

		// Read-only rules cannot be removed, which is why the rule is loaded first to read its
		// flag.
		if (matchRuleEntity.isReadOnly()) {
			throw new MatchRulePersistenceException("Cannot read-only match rule [" + matchRuleEntity.getName() + "]");
		}

		try {
			this.entityManager.remove(MatchRuleEntity.class, name);
		} catch (PersistenceException e) {
			throw new MatchRulePersistenceException(e);
		}
	}

	public Collection<String> listMatchRuleNames() throws MatchRulePersistenceException {

		List<String> matchRuleNames = new ArrayList<>();

		// Loads every full entity, XML included, just to collect the names in the order the query
		// returns them.
		for (MatchRuleEntity matchRuleEntity : listMatchRules()) {
			matchRuleNames.add(matchRuleEntity.getName());
		}

		return matchRuleNames;
	}

	public Collection<MatchRuleEntity> listMatchRules() throws MatchRulePersistenceException {

		final Select findAllSelect = this.entityManager.createStatementBuilder().select(MatchRuleEntity.class);
		// Raises the row limit to Integer.MAX_VALUE so that this one query returns every stored
		// rule.
		findAllSelect.setMaxResults(Integer.MAX_VALUE);

		try (Query<MatchRuleEntity> query = this.entityManager.createQuery(findAllSelect);) {
			ResultSet<MatchRuleEntity> resultSet;

			try {
				resultSet = query.execute();
			} catch (PersistenceException e) {
				throw new MatchRulePersistenceException(e);
			}
			// asList() runs inside the try block, before try-with-resources closes the query.
			return resultSet.asList();
		}
	}

	public MatchRuleEntity getRuleByName(String name) throws MatchRulePersistenceException {

		if (!name.matches(RULE_NAME_REGEX)) {
			throw this.INVALID_NAME_EXCEPTION;
		}

		try {
			// Returns null rather than throwing when no rule has this name.
			return this.entityManager.find(MatchRuleEntity.class, name);
		} catch (PersistenceException e) {
			throw new MatchRulePersistenceException(e);
		}
	}

	public boolean exists(String name) {

		if (!name.matches(RULE_NAME_REGEX)) {
			throw this.INVALID_NAME_EXCEPTION;
		}

		final Select select = (Select) this.entityManager.createStatementBuilder().select(MatchRuleEntity.class)
						.where(BaseStatementBuilder.eq("name", name));
		// One row is enough to answer existence, and getOne() yields null when nothing matched.
		select.setMaxResults(1);

		// Query is closed by try-with-resources, as in listMatchRules.
		try (Query<MatchRuleEntity> query = this.entityManager.createQuery(select)) {
			ResultSet<MatchRuleEntity> resultSet = query.execute();
			return resultSet.getOne() != null;
		} catch (PersistenceException e) {
			throw new MatchRulePersistenceException(e);
		}
	}
}
