/*
 * Wraps match rule storage and lookup errors. exists() throws it without a throws clause, so, like
 * its parent PersistenceException, it is unchecked.
 */
package com.g1.component.datasight.matcher.matchrule;

import com.pb.spectrum.api.persistence.PersistenceException;

public class MatchRulePersistenceException extends PersistenceException {
	
	public MatchRulePersistenceException(String message) {
		super(message);
	}
	
	public MatchRulePersistenceException(Throwable cause) {
		super(cause);
	}
	
	public MatchRulePersistenceException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
