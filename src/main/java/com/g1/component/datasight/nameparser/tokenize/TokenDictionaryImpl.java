/*
 * Maps upper-level keys to Tokens in a JDBM B-tree named "tokens", kept in a record file under the
 * given directory and created there on first use. addToken loads the current token or starts a new
 * one, adds a TokenInfo for the type, gender and culture, and writes the token back with replace,
 * so each call makes one read and one write.
 */
package com.g1.component.datasight.nameparser.tokenize;

import com.pb.spectrum.matching.tablemgt.BTreeUtil;

import java.io.File;
import java.io.IOException;

import jdbm.RecordManager;
import jdbm.RecordManagerFactory;
import jdbm.btree.BTree;

class TokenDictionaryImpl implements TokenDictionary {
	
	private static final String TOKENS = "tokens";
	private RecordManager recordManager;
	private BTree btree;
	
	TokenDictionaryImpl(File location, String name) throws IOException {
		
		if (! location.exists() && ! location.mkdirs()) {
			throw new IOException("Unable to create library directory " + location);
		}
		
		recordManager = RecordManagerFactory.createRecordManager(location.getAbsolutePath() + "/" + name);
		btree = BTreeUtil.getBTree(recordManager, TOKENS);
		// A null result means no tree of that name is stored yet, so one is created instead of
		// failing.
		if (btree == null) {
			btree = BTreeUtil.createBTree(recordManager, TOKENS);
		}
	}
	
	@Override
	public Token getToken(String key) throws IOException {
		return lookup(key);
	}
	
	@Override
	public void addToken(String name, String type, Gender gender, String culture) throws IOException {
		Token token = lookup(name);
		// Lookup gives null for an unknown key; the new token starts with an empty info set.
		if (token == null) {
			token = new TokenImpl(name);
		}
		TokenInfo newInfo = new TokenInfo(type, gender, culture);	
		token.getTokenInfo().add(newInfo);
		put(name, token);
	}
	
	@Override
	public void close() throws IOException {
		recordManager.close();
	}
	
	private Token lookup(String token) throws IOException {
		return (Token) btree.find(token);
	}
	
	private void put(String name, Token token) throws IOException {
		btree.insert(name, token, true);
	}
	
}
