package com.g1.component.datasight.matcher.matchrule.configuration;

import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;

import java.util.Collection;

import javax.jws.WebService;

/**
 * The web-service view of the manager. It offers create, update, delete, name and entity listing,
 * lookup by name and the modify-permission check, but no import.
 */
@WebService
public interface MatchRuleConfigurationManagerService {

    /**
     * Create a new Match Rule.
     * @param matchRuleEntity XML configuration representing the Match Rule
     * @throws MatchRuleConfigurationException Indicates failure to create the Match Rule.
     */
    public void createMatchRule(MatchRuleEntity matchRuleEntity) throws MatchRuleConfigurationException;

    /**
     * Updates a Match Rule.
     * @param matchRuleEntity XML configuration representing the Match Rule
     * @throws MatchRuleConfigurationException Indicates failure to update the Match Rule.
     */
    public void updateMatchRule(MatchRuleEntity matchRuleEntity) throws MatchRuleConfigurationException;

    /**
     * Deletes the Match Rule
     * @param matchRuleName Name of Match Rule
     * @throws MatchRuleConfigurationException Indicates failure to delete the Match Rule.
     */
    public void deleteMatchRule(String matchRuleName) throws MatchRuleConfigurationException;

    /**
     * Lists all MatchRules
     * @return A collection of MatchRule names.
     * @throws MatchRuleConfigurationException Indicates failure to list the Match Rules.
     */
    public Collection<String> listMatchRuleNames() throws MatchRuleConfigurationException;

    /**
     * Declares MatchRuleConfigurationException, so a failed lookup reaches web-service clients as
     * that exception.
     */
    public MatchRuleEntity getRuleByName(String matchRuleName) throws MatchRuleConfigurationException;

    public Collection<MatchRuleEntity> listMatchRules() throws MatchRuleConfigurationException;
    
    /**
     * Declares no checked exception, so a client receives only true or false.
     */
    public boolean hasModifyPermission(String matchRuleName);
    
}
