package com.g1.component.datasight.nameparser.tokenize;

import com.g1.cdq.platform.datamanager.QueryManager;
import com.g1.cdq.platform.datamanager.QueryResults;

import java.util.HashMap;
import java.util.Map;

/**
 * Token dictionary over reference tables of a query manager, read when the first token is looked
 * up. Like the reference files, each word (upper-cased) holds its type and gender tokens, the
 * words of a several-word value are chained as compound tokens, and the grammar keywords and the
 * table types are keyword tokens. Each word also holds a {@link TokenInfo} of its type, gender
 * and culture.
 */
public class ReferenceTableDictionary implements TokenDictionary {

	private final Map<String, Token> reference = new HashMap<String, Token>();
	private final QueryManager queryManager;
	private final Map<String, String> tableTypes;
	private boolean loaded = false;

	/**
	 * @param tableTypes the grammar type of the words of each table, by table name; a table has a
	 *                   column Value, and may have Gender and Culture
	 */
	public ReferenceTableDictionary(QueryManager queryManager, Map<String, String> tableTypes) {
		this.queryManager = queryManager;
		this.tableTypes = tableTypes;
	}

	/**
	 * Synchronized so that concurrent first lookups read the tables only once; later calls return
	 * at the flag.
	 */
	private synchronized void load() {
		if (loaded)
			return;
		loaded = true;
		Token keyword = word("KEYWORD");
		// KEYWORDS is upper-cased and split on single spaces; each word becomes a token holding
		// the KEYWORD token.
		for (String type : TokenDictionaryFileImpl.KEYWORDS.toUpperCase().split(" "))
			word(type).getTokenInfo().add(keyword);
		for (Map.Entry<String, String> table : tableTypes.entrySet()) {
			// Each table's type word, upper-cased, is marked as a keyword too.
			word(table.getValue().toUpperCase()).getTokenInfo().add(keyword);
			QueryResults rows = queryManager.getQuery(table.getKey()).execute();
			while (rows.nextResult()) {
				// The query manager gives the Gender column as the platform's gender, MALE or FEMALE
				String gender = String.valueOf(rows.getValue("Gender"));
				// A missing Gender reads as "null" and any other value as no gender; addToken
				// skips rows with a blank Value.
				addToken((String) rows.getValue("Value"), table.getValue(),
						"MALE".equals(gender) ? Gender.Male : "FEMALE".equals(gender) ? Gender.Female : null,
						(String) rows.getValue("Culture"));
			}
		}
	}

	private Token word(String value) {
		Token token = reference.get(value);
		if (token == null) {
			token = new TokenImpl(value);
			reference.put(value, token);
		}
		return token;
	}

	@Override
	public Token getToken(String key) {
		// Keys are compared exactly and words are stored upper-cased, so a lower-case key finds
		// nothing.
		load();
		return reference.get(key);
	}

	@Override
	public void addToken(String name, String type, Gender gender, String culture) {
		if (name == null || name.trim().length() == 0)
			return;
		// Runs of spaces separate words: "Mary  Ann" gives MARY and ANN; only MARY gets the type,
		// gender and TokenInfo, and MARY is chained to ANN.
		String[] words = name.trim().toUpperCase().split("[ ]+");
		Token token = word(words[0]);
		token.getTokenInfo().add(word(type.toUpperCase()));
		if (gender != null)
			token.getTokenInfo().add(word(gender.name().toUpperCase()));
		token.getTokenInfo().add(new TokenInfo(type, gender, culture));
		for (int i = 1; i < words.length; i++)
			word(words[i - 1]).getTokenInfo().add(word(words[i]));
	}

	@Override
	public void close() {
		//No resources to release
	}
}
