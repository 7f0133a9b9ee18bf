package com.g1.component.datasight.openparser.runtime;

import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.domain.Grammar;

/**
 * Finds the grammar of a domain for a culture, falling back to the parent culture.
 */
public interface DomainRuntimeManager {

	/**
	 * @return the grammar, or null when the domain or a grammar for the culture is missing
	 */
	Grammar getGrammar(String domain, String culture) throws OpenParserException;
}
