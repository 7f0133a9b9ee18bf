/*
 * Signals a configuration failure in match rule handling. Callers can tell it apart from other
 * MatchRuleException subtypes, and its four constructors pass any message and cause on to the
 * parent.
 */
package com.g1.component.datasight.matcher.matchrule.configuration;

import com.g1.component.datasight.matcher.matchrule.MatchRuleException;

/**
 * Exception indicating a configuration error in the Match Rule
 */
public class MatchRuleConfigurationException extends MatchRuleException {

	public MatchRuleConfigurationException() {
	}

	public MatchRuleConfigurationException(String message) {
		super(message);
	}

	public MatchRuleConfigurationException(Throwable cause) {
		super(cause);
	}

	public MatchRuleConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
