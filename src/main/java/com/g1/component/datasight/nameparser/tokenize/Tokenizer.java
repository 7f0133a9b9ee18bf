package com.g1.component.datasight.nameparser.tokenize;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tokenizer is responsible for transforming name components in to tokens.
 * In particular, a tokenizer will look up words in the token dictionary and 
 * determine whether they are meaningful.  The tokenizer will typically look
 * up words in a database or data structure.
 * 
 */
public final class Tokenizer {
	
	public static final String UNKNOWN_VALUE = "UNKNOWN";
	
	/**
	 * Backed by an immutable empty set, so adding to its info throws.
	 */
	public static final Token UNKNOWN_TOKEN = new TokenImpl(UNKNOWN_VALUE, Collections.<TokenInfo>emptySet());
	
	private TokenDictionary dictionary = null;
	
	public Tokenizer() throws IOException {
	    // If the property is unset, the path begins with the text "null".
	    File dictionaryLocation = new File( System.getProperty( "g1.server.modules.dir" ) + "/parser");
		setTokenDictionary(new TokenDictionaryImpl(dictionaryLocation, "nameparser"));
	}
	
	public Tokenizer(TokenDictionary dictionary) {
		setTokenDictionary(dictionary);
	}
	
	public void setTokenDictionary(TokenDictionary dict) {
		this.dictionary = dict;
	}
		
	public List<Token> tokenize(List<String> stringList) throws Exception {
		
		List<Token> tokens = new ArrayList<Token>();
		for (String tokenStr : stringList) {
			// Dictionary keys are upper case.
			Token token = dictionary.getToken(tokenStr.toUpperCase());
			// Unknown words get a fresh token whose only attribute is the dictionary's UNKNOWN
			// keyword, which [unknown] in the grammar names (UNKNOWN_TOKEN when the dictionary has
			// none). The token is not stored, so repeats get separate instances.
			if (token == null) {
				token = new TokenImpl(tokenStr);
				Token unknown = dictionary.getToken(UNKNOWN_VALUE);
				// Token objects are placed in a Set<TokenInfo> through the raw Set type; this
				// works only because the set's element type is not checked at runtime.
				token.getTokenInfo().add(unknown != null ? unknown : UNKNOWN_TOKEN);
			}
			tokens.add(token);
		}
		return tokens;
	}
	
}
