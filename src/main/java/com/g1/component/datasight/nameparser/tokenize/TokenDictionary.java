package com.g1.component.datasight.nameparser.tokenize;

/**
 * Source of Token attributes keyed by token text; getToken returns null when the key is absent.
 */
public interface TokenDictionary {

	/**
	 * Look up a token and retrieve its characteristics.
	 * 
	 * @param key The token lookup key
	 * @return the token, or null if not found
	 * @throws Exception 
	 */
	Token getToken(String key) throws Exception;

	/**
	 * Add a token to the dictionary.
	 * 
	 * @param name
	 * @param type
	 * @param gender
	 * @param culture
	 * @throws Exception 
	 */
	void addToken(String name, String type, Gender gender, String culture) throws Exception;

	/**
	 * Close any resources associated with the implementation.
	 * @throws Exception
	 */
	void close() throws Exception;

}
