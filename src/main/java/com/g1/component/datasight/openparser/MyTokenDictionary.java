/*
 * Answers whether a phrase is in a named table of a LibraryRuntime.
 */
package com.g1.component.datasight.openparser;

import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.tokenize.TokenDictionary;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntime;

/**
 * The grammars' {@code @Table} terms, looked up in the tables of the "OpenParser" library.
 */
public class MyTokenDictionary implements TokenDictionary {

	private final LibraryRuntime library;

	public MyTokenDictionary(LibraryRuntime library) {
		this.library = library;
	}

	public boolean contains(String table, String phrase) throws OpenParserException {
		// A missing library and a missing table both throw, so false means only that the table
		// exists without the phrase.
		if (library == null || library.getDictionary(table) == null) {
			throw new OpenParserException("No table " + table + " in the OpenParser library");
		}
		return library.lookup(table, phrase) != null;
	}
}
