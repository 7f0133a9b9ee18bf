package com.g1.component.datasight.openparser.runtime;

import com.g1.component.openparser.OpenParserException;

/**
 * The domain does not exist or has no grammar for the culture.
 */
public class GrammarNotFoundException extends OpenParserException {

	private static final long serialVersionUID = 1L;

	public GrammarNotFoundException(String domainId, String cultureId) {
		// Also used when the domain itself is missing; both ids are printed as given, null
		// included.
		super("No grammar found for domain " + domainId + " and culture " + cultureId);
	}
}
