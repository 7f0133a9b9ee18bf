package com.g1.component.openparser.tokenize;

import com.g1.component.openparser.OpenParserException;

/**
 * The tables that a grammar's {@code @Table} terms look words up in.
 */
public interface TokenDictionary {

	/**
	 * Tells whether a table holds a phrase.
	 *
	 * @param table the table name, as written in the grammar
	 * @param phrase one or more words joined by single spaces
	 * @return true when the table holds the phrase
	 * @throws OpenParserException when the table does not exist or cannot be read
	 */
	boolean contains(String table, String phrase) throws OpenParserException;
}
