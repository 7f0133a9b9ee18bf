package com.g1.component.datasight.openparser.runtime;

import com.g1.component.openparser.OpenParserException;

/**
 * The culture is not in the culture tree.
 */
public class InvalidCultureCodeException extends OpenParserException {

	private static final long serialVersionUID = 1L;

	public InvalidCultureCodeException(String cultureId) {
		// The id is printed as given, so a null id shows as "null".
		super("Invalid culture code: " + cultureId);
	}
}
