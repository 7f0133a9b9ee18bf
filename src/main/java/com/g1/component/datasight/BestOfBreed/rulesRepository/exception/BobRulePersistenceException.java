/*
 * Signals a failure storing or loading best-of-breed rules, optionally tagged with a
 * MatchingServicesResponseCodes value. Constructors that take a code store it, while the
 * message-only and PersistenceException-wrapping ones leave it null, so getERR_CODE returns null
 * for those.
 */
package com.g1.component.datasight.BestOfBreed.rulesRepository.exception;

import com.g1.component.datasight.matcher.MatchingServicesResponseCodes;
import com.pb.spectrum.api.persistence.PersistenceException;

public class BobRulePersistenceException extends PersistenceException {
	
	/**
	 * Stays null unless a code-taking constructor set it.
	 */
	private MatchingServicesResponseCodes	errorCodes;

	public BobRulePersistenceException(String message) {
		super(message);
	}
	
	public BobRulePersistenceException(MatchingServicesResponseCodes errorCodes, String message) {
		super(message);
		this.errorCodes = errorCodes;
	}
	
	public BobRulePersistenceException(PersistenceException e) {
		super(e);
	}

	public MatchingServicesResponseCodes getERR_CODE() {
		return errorCodes;
	}

	public BobRulePersistenceException(MatchingServicesResponseCodes ERR_CODE, Throwable cause) {
		super(cause);
		this.errorCodes = ERR_CODE;
	}

	public BobRulePersistenceException(MatchingServicesResponseCodes ERR_CODE, String message, Throwable cause) {
		super(message, cause);
		this.errorCodes = ERR_CODE;
	}
}
