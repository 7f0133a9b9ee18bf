package com.g1.component.datasight.matcher.matchrule;

/**
 * Constants for all database tables used by the Match Rule framework.
 *
 */
public interface MatchRuleTables {

	/**
	 * Table and column names used by match rule storage.
	 */
	final String	MATCH_RULE_TABLE		= "AMM_MATCH_RULES";
	final String	MATCH_RULE_ID			= "MATCH_RULE_ID";
	final String	MATCH_RULE_XML			= "MATCH_RULE_XML";
	final String	MATCH_RULE_READ_ONLY	= "MATCH_RULE_READ_ONLY";
}
