package com.g1.component.datasight.nameparser.scan;

import java.util.List;

/**
 * The name parser scanner is responsible for splitting the incoming string 
 * into tokens.  Note: The tokens need not be meaningful - any piece of string
 * is a valid token.
 * 
 */
public class Scanner {

	/**
	 * Scan (string->tokens) the incoming string.
	 * @param string The incoming string to tokenize
	 * @return The list of tokens.
	 */
	public List<String> scan(String string) {
		// A new StringScanner per call, so the accumulated token list and partial token never leak
		// between calls.
		StringScanner handler = new StringScanner(string);
		handler.scan();
		return handler.getStrings();
	}
}
