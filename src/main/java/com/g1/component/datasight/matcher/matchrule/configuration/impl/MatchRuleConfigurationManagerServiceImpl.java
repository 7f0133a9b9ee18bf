/*
 * Web service endpoint that forwards create, update, delete, list, lookup by name and
 * modify-permission queries unchanged to the injected MatchRuleConfigurationManager. Permission
 * checks, timestamps and exceptions all come from that manager.
 */
package com.g1.component.datasight.matcher.matchrule.configuration.impl;

import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationException;
import com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager;
import com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManagerService;
import com.g1.dcg.manager.Manager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.jws.WebService;

@Manager
@WebService(serviceName = "MatchRuleConfigurationManagerService", endpointInterface = "com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManagerService")
public class MatchRuleConfigurationManagerServiceImpl implements MatchRuleConfigurationManagerService {

	/**
	 * @param matchRuleConfigurationManager
	 */
	public void setMatchRuleConfigurationManager(MatchRuleConfigurationManager matchRuleConfigurationManager) {
		this.matchRuleConfigurationManager = matchRuleConfigurationManager;
	}

	/**
	 * Injected through the setter above; every operation dereferences it, so it must be set before
	 * the first call.
	 */
	private MatchRuleConfigurationManager matchRuleConfigurationManager;
	Map<String, MatchRuleEntity> rules = new HashMap<>();

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#createMatchRule(com.g1.component.datasight.matcher.matchrule.MatchRuleEntity)
	 */
	@Override
	public void createMatchRule(MatchRuleEntity matchRuleEntity) throws MatchRuleConfigurationException {
		// CREATE is checked against the rule's name by the manager, which stamps the current user
		// and timestamps before storing.
		matchRuleConfigurationManager.createMatchRule(matchRuleEntity);
	}

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#updateMatchRule(com.g1.component.datasight.matcher.matchrule.MatchRuleEntity)
	 */
	@Override
	public void updateMatchRule(MatchRuleEntity matchRuleEntity) throws MatchRuleConfigurationException {
		// Fails with "Match rule does not exist" for an unknown name, and keeps the stored
		// creation details.
		matchRuleConfigurationManager.updateMatchRule(matchRuleEntity);
	}

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#deleteMatchRule(java.lang.String)
	 */
	@Override
	public void deleteMatchRule(String name) throws MatchRuleConfigurationException {
		// A rule the caller cannot read is reported as missing before DELETE is checked.
		matchRuleConfigurationManager.deleteMatchRule(name);
	}

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#listMatchRuleNames()
	 */
	@Override
	public Collection<String> listMatchRuleNames() throws MatchRuleConfigurationException {
		// Only names that pass the READ filter are returned.
		return matchRuleConfigurationManager.listMatchRuleNames();
	}

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#getRuleByName(java.lang.String)
	 */
	@Override
	public MatchRuleEntity getRuleByName(String name) throws MatchRuleConfigurationException {
		// Returns null for an unknown name; read-only rules come back without a READ check.
		return matchRuleConfigurationManager.getRuleByName(name);
	}

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#listMatchRules()
	 */
	@Override
	public Collection<MatchRuleEntity> listMatchRules() throws MatchRuleConfigurationException {
		// Rules the caller lacks READ permission for are filtered out by the manager.
		return matchRuleConfigurationManager.listMatchRules();
	}

	/**
	 * @see com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager#hasModifyPermission(String matchRuleName)
	 */
	@Override
	public boolean hasModifyPermission(String matchRuleName) {
		// Answers with a boolean for WRITE permission instead of throwing when access is denied.
		return matchRuleConfigurationManager.hasModifyPermission(matchRuleName);
	}

}
