/*
 * Checked exception that MatchRuleValidator throws for schema setup or validation failures; it
 * mirrors the four standard Exception constructors.
 */
package com.g1.component.datasight.matcher.matchrule;

public class MatchRuleException extends Exception {
	public MatchRuleException() {
		super();
	}

	public MatchRuleException(String message) {
		super(message);
	}

	public MatchRuleException(Throwable cause) {
		super(cause);
	}

	public MatchRuleException(String message, Throwable cause) {
		super(message, cause);
	}

}
