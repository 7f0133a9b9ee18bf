/*
 * Stores tokens persistently in a JDBM B-tree named "tokens" inside the record file of the given
 * name under the given directory, creating the directory and the tree when they are absent.
 * Lookups read the stored Token by key, and addToken rewrites the whole token after adding one
 * TokenInfo; commit and close are passed straight to the record manager.
 */
package com.g1.component.datasight.nameparser.tokenize;

import com.pb.spectrum.matching.tablemgt.BTreeUtil;

import java.io.File;
import java.io.IOException;

import jdbm.RecordManager;
import jdbm.RecordManagerFactory;
import jdbm.btree.BTree;

public class GrammarDictionaryImpl implements TokenDictionary {
	private static final String TOKENS = "tokens";
	private RecordManager recman;
	private BTree btree;
	
	public GrammarDictionaryImpl(File location, String name) throws IOException {

		// The directory must exist or be creatable before the record manager opens its file inside
		// it.
		if ( !location.exists() &&  !location.mkdirs() ) {
			throw new IOException( "Unable to create library directory " + location );
		}

		recman = RecordManagerFactory.createRecordManager(
				location.getAbsolutePath() + "/" + name );
		btree = BTreeUtil.getBTree(recman, TOKENS);
		if (btree == null) {
			btree = BTreeUtil.createBTree(recman, TOKENS);
		}
		
	}


	@Override
	public Token getToken(String key ) throws IOException {
		return lookup(key);
	}


	@Override
	public void addToken(String name, String type, Gender gender, String culture) throws IOException {
		Token token = lookup(name);
		if ( token == null ) {
			token = new TokenImpl(name);
		}
		TokenInfo newInfo = new TokenInfo(type, gender, culture);
		token.getTokenInfo().add(newInfo);
		// Insert with replace overwrites the earlier entry, and since TokenInfo equality covers
		// type, gender and culture, adding the same triple twice leaves one info.
		put( name, token );
	}


	void commit() throws IOException {
		recman.commit();
	}


	@Override
	public void close() throws IOException {
		recman.close();
	}

	private Token lookup( String token ) throws IOException {
		return (Token) btree.find(token);
	}


	private void put(String name, Token token) throws IOException {
		btree.insert(name, token, true);
	}

}
