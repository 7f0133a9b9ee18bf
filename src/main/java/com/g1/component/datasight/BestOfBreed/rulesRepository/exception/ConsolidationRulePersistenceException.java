/*
 * Signals a consolidation-rule persistence failure, optionally tagged with a
 * MatchingServicesResponseCodes value that the REST handlers compare against not-found, duplicate
 * and bad-request codes. Only the three constructors taking a code set it; all others leave
 * getERR_CODE returning null.
 */
package com.g1.component.datasight.BestOfBreed.rulesRepository.exception;

import com.g1.component.datasight.matcher.MatchingServicesResponseCodes;
import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;

public class ConsolidationRulePersistenceException extends PersistenceException {
	
	private MatchingServicesResponseCodes	errorCodes;

	public ConsolidationRulePersistenceException(String message) {
		super(message);
	}
	
	public ConsolidationRulePersistenceException(MatchingServicesResponseCodes errorCodes, String message) {
		super(message);
		this.errorCodes = errorCodes;
	}
	
	public ConsolidationRulePersistenceException(PersistenceException e) {
		super(e);
	}
	
	public ConsolidationRulePersistenceException(Throwable e) {
		super(e);
	}
	
	/**
	 * Java picks this overload over the Throwable one for an access-denied exception, and the REST
	 * handlers detect that case by testing getCause() with instanceof.
	 */
	public ConsolidationRulePersistenceException(ProductSecurityAccessDeniedException e) {
		super(e);
	}
	
	public ConsolidationRulePersistenceException(String message, PersistenceException e) {
		super(message, e);
	}

	public MatchingServicesResponseCodes getERR_CODE() {
		return errorCodes;
	}

	public ConsolidationRulePersistenceException(MatchingServicesResponseCodes ERR_CODE, Throwable cause) {
		super(cause);
		this.errorCodes = ERR_CODE;
	}

	public ConsolidationRulePersistenceException(MatchingServicesResponseCodes ERR_CODE, String message, Throwable cause) {
		super(message, cause);
		this.errorCodes = ERR_CODE;
	}
}
