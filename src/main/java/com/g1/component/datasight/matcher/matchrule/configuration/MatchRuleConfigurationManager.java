package com.g1.component.datasight.matcher.matchrule.configuration;

import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.pb.spectrum.api.security.ProductSecurityPermission;

import java.util.Collection;

/**
 * Provides the means to create, maintain and delete match rules.
 */
public interface MatchRuleConfigurationManager { 
	
	/**
	 * Imports the given Match Rule.
	 * @param matchRuleEntity XML configuration representing the Match Rule
	 * @param updateIfExists Whether the match rule should be overwritten in the event that a match rule with the same name already exists
	 * @throws MatchRuleConfigurationException Indicates failure to load the Match Rule.
	 */
	public void importMatchRule(MatchRuleEntity matchRuleEntity, boolean updateIfExists) throws MatchRuleConfigurationException;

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
	 * Finds a rule by its name. A failure is signalled with MatchRuleConfigurationException.
	 */
	public MatchRuleEntity getRuleByName(String matchRuleName) throws MatchRuleConfigurationException;

    /**
     * A second lookup by name. The REST service shown here uses only getRuleByName.
     */
    public MatchRuleEntity getRule(String matchRuleName) throws MatchRuleConfigurationException;

    /**
     * Returns the full entities, whereas listMatchRuleNames returns only the names. The REST list
     * endpoint wraps each entity in a MatchRuleEntityExt.
     */
    public Collection<MatchRuleEntity> listMatchRules() throws MatchRuleConfigurationException;

    /**
     * These queries declare no checked exception, so callers get a boolean answer with no
     * configuration error reported.
     */
    public boolean matchRuleExist(String matchRuleName);

    public boolean matchRuleType(String matchRuleName);

    public boolean hasModifyPermission(String matchRuleName);

    /**
     * Checks one given permission on a named rule. hasModifyPermission is the form that does not
     * take the permission as an argument.
     */
    public boolean hasPermission(String matchRuleName, ProductSecurityPermission permission);
}
