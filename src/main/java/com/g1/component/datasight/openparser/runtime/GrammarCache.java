package com.g1.component.datasight.openparser.runtime;

import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.domain.Grammar;

/**
 * Domain grammars with their culture's rules and tags merged in, kept for reuse.
 */
public interface GrammarCache {

	/**
	 * @return the merged grammar
	 * @throws InvalidCultureCodeException when the culture is unknown
	 * @throws GrammarNotFoundException when the domain has no grammar for the culture
	 */
	Grammar getGrammar(GrammarId id) throws OpenParserException;

	/** Forgets every merged grammar. */
	void clear();
}
