package com.g1.component.datasight.nameparser;

import com.g1.component.datasight.nameparser.grammar.GrammarLoader;
import com.g1.component.datasight.nameparser.grammar.Pattern;
import com.g1.component.datasight.nameparser.matcher.ComparatorImpl;
import com.g1.component.datasight.nameparser.matcher.MatchListener;
import com.g1.component.datasight.nameparser.matcher.Matcher;
import com.g1.component.datasight.nameparser.scan.Scanner;
import com.g1.component.datasight.nameparser.tokenize.Gender;
import com.g1.component.datasight.nameparser.tokenize.Token;
import com.g1.component.datasight.nameparser.tokenize.TokenInfo;
import com.g1.component.datasight.nameparser.tokenize.Tokenizer;
import com.g1.component.datasight.parsers.name.EntityTypes;
import com.g1.component.datasight.parsers.name.NameFields;
import com.g1.component.datasight.parsers.name.NameRecordStorer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The grammar name parser: scans a name, looks its words up in the token dictionary and tries the
 * grammar rules in order. Through {@link #parseData} it is also the reference-table name parser:
 * each grammar bucket names an output column, "PersonalName.N." before it the N-th of conjoined
 * names.
 */
public class NameParser implements com.g1.component.datasight.parsers.name.NameParser {

	private static final String PERSONAL_NAME = "PersonalName.";

	private Scanner scanner = null;
	private Tokenizer tokenizer = null;
	private Matcher matcher = null;
	private MatchListener matchListener = null;
	private GrammarLoader grammar = null;
	private List<List<Pattern>> rules = null;
	private boolean shouldParseBusinessNames = false;
	private Set<EntityTypes.EntityType> retainCommas = new HashSet<EntityTypes.EntityType>();
	private Set<EntityTypes.EntityType> retainPeriods = new HashSet<EntityTypes.EntityType>();
	private PersonalNameParseMode personalNameParseMode = null;
	private String nameCulture = null;

	public void setScanner(Scanner scanner) {
		this.scanner = scanner;
	}

	public void setTokenizer(Tokenizer tokenizer) {
		this.tokenizer = tokenizer;
	}

	public void setMatchListener(MatchListener matchListener) {
		this.matchListener = matchListener;
	}

	public void setGrammarLoader(GrammarLoader grammar) {
		this.grammar = grammar;
	}

	void parse(String string) throws Exception {
		parse(string, null);
	}

	/**
	 * Tries the grammar patterns in order until one matches the tokens.
	 */
	void parse(String string, String stringPattern) throws Exception {
		// Both overloads use the same scanner, tokenizer and grammar, so all three setters must
		// have been called before the first parse.
		List<String> scannedStrings = scanner.scan(string);
		List<Token> tokens = tokenizer.tokenize(scannedStrings);

		List<List<Pattern>> grammarList;
		if (stringPattern == null)
			grammarList = grammar.load();
		else
			grammarList = grammar.load(stringPattern);

		// The matcher is created once on first use and reused for every later parse on this
		// instance.
		if (matcher == null)
			matcher = new Matcher(new ComparatorImpl());

		Iterator<List<Pattern>> iterator = grammarList.iterator();
		boolean match = false;
		// Stops at the first pattern list that matches, so the order of the grammar list decides
		// which reading wins; if none match, the listener only sees the failed attempts.
		while (iterator.hasNext() && !match) {
			List<Pattern> pattern = iterator.next();
			match = matcher.match(tokens, pattern, matchListener);
		}
	}

	public void setShouldParseBusinessNames(boolean shouldParseBusinessNames) {
		this.shouldParseBusinessNames = shouldParseBusinessNames;
	}

	public void setShouldRetainCommas(EntityTypes.EntityType entityType, boolean shouldRetainCommas) {
		if (shouldRetainCommas)
			retainCommas.add(entityType);
		else
			retainCommas.remove(entityType);
	}

	public void setShouldRetainPeriods(EntityTypes.EntityType entityType, boolean shouldRetainPeriods) {
		if (shouldRetainPeriods)
			retainPeriods.add(entityType);
		else
			retainPeriods.remove(entityType);
	}

	public void setPersonalNameParseMode(PersonalNameParseMode mode) {
		this.personalNameParseMode = mode;
	}

	public void setNameCulture(String nameCulture) {
		this.nameCulture = nameCulture;
	}

	/**
	 * Tries the grammar rules that the settings allow, in order; the first that matches gives the
	 * names stored. Words are looked up without their periods. The grammar is loaded on the first
	 * call.
	 */
	public void parseData(String name, NameRecordStorer storer) {
		if (name == null)
			return;
		try {
			List<String> strings = scanner.scan(name);
			List<String> keys = new ArrayList<String>();
			for (String string : strings)
				keys.add(string.replace(".", ""));
			List<Token> tokens = tokenizer.tokenize(keys);
			if (tokens.isEmpty())
				return;
			if (rules == null)
				rules = grammar.load();
			if (matcher == null)
				matcher = new Matcher(new ComparatorImpl());
			Buckets buckets = new Buckets();
			for (List<Pattern> rule : rules) {
				if (allows(rule) && matcher.match(tokens, rule, buckets)) {
					store(buckets.indices, strings, tokens, storer);
					return;
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot parse the name " + name, e);
		}
	}

	/**
	 * Business rules (a bucket named Firm...) only when business names are parsed; a rule with a
	 * last name before the first name only in reverse or mixed order, one with the first name
	 * before the last only in natural (also when no mode is set) or mixed order.
	 */
	private boolean allows(List<Pattern> rule) {
		int first = -1;
		int last = -1;
		for (int i = 0; i < rule.size(); i++) {
			String label = rule.get(i).getBucketName();
			if (label == null)
				continue;
			if (label.startsWith("Firm"))
				return shouldParseBusinessNames;
			if (first < 0 && label.endsWith(NameFields.FIELD_FIRSTNAMES.toString()))
				first = i;
			if (last < 0 && label.endsWith(NameFields.FIELD_LASTNAMES.toString()))
				last = i;
		}
		if (first < 0 || last < 0 || personalNameParseMode == MODE_MIXED_ORDER)
			return true;
		return (last < first) == (personalNameParseMode == MODE_REVERSE_ORDER);
	}

	/**
	 * Stores a record for each name of the matched rule, with its fields, gender and culture; a
	 * last name that only one of several names holds is shared by all. Every record gets the
	 * score: the share of the words that the dictionary knows.
	 */
	private void store(Map<String, List<Integer>> buckets, List<String> strings, List<Token> tokens,
			NameRecordStorer storer) {
		EntityTypes.EntityType type = EntityTypes.ENTITY_PERSONAL_NAME;
		for (String label : buckets.keySet())
			if (label.startsWith("Firm"))
				type = EntityTypes.ENTITY_BUSINESS_NAME;

		List<Map<NameFields.NameField, String>> names = new ArrayList<Map<NameFields.NameField, String>>();
		List<Token> firstNames = new ArrayList<Token>();
		for (Map.Entry<String, List<Integer>> bucket : buckets.entrySet()) {
			String label = bucket.getKey();
			int n = 0;
			if (label.startsWith(PERSONAL_NAME)) {
				int dot = label.indexOf('.', PERSONAL_NAME.length());
				n = Integer.parseInt(label.substring(PERSONAL_NAME.length(), dot)) - 1;
				label = label.substring(dot + 1);
			}
			NameFields.NameField field = NameFields.forColumn(label);
			if (field == null)
				continue;
			while (names.size() <= n) {
				names.add(new LinkedHashMap<NameFields.NameField, String>());
				firstNames.add(null);
			}
			names.get(n).put(field, value(bucket.getValue(), strings, type));
			if (field == NameFields.FIELD_FIRSTNAMES)
				firstNames.set(n, tokens.get(bucket.getValue().get(0)));
		}

		String sharedLastName = null;
		int lastNames = 0;
		for (Map<NameFields.NameField, String> fields : names)
			if (fields.containsKey(NameFields.FIELD_LASTNAMES))
				lastNames++;
		for (Map<NameFields.NameField, String> fields : names)
			if (names.size() > 1 && lastNames == 1 && fields.containsKey(NameFields.FIELD_LASTNAMES))
				sharedLastName = fields.remove(NameFields.FIELD_LASTNAMES);
		for (int n = 0; n < names.size(); n++) {
			storer.createRecord();
			for (Map.Entry<NameFields.NameField, String> field : names.get(n).entrySet())
				storer.storeValue(field.getKey(), field.getValue());
			if (type == EntityTypes.ENTITY_PERSONAL_NAME) {
				storer.storeValue(NameFields.FIELD_GENDER, genderCode(firstNames.get(n)));
				storer.storeValue(NameFields.FIELD_CULTURE, nameCulture == null ? "" : nameCulture);
			}
		}
		if (sharedLastName != null)
			storer.fillValue(NameFields.FIELD_LASTNAMES, sharedLastName);

		int words = 0;
		int known = 0;
		for (int i = 0; i < tokens.size(); i++) {
			if (!strings.get(i).matches(".*\\p{L}.*"))
				continue;
			words++;
			known++;
			for (Object info : tokens.get(i).getTokenInfo())
				if (info instanceof Token && Tokenizer.UNKNOWN_VALUE.equals(((Token) info).getValue()))
					known--;
		}
		storer.fillValue(NameFields.FIELD_NAMESCORE, String.valueOf(words == 0 ? 0 : 100 * known / words));
		storer.setEntityType(type);
	}

	/**
	 * The words of a bucket as written, joined by spaces; commas and periods only where the
	 * settings retain them for this entity type.
	 */
	private String value(List<Integer> indices, List<String> strings, EntityTypes.EntityType type) {
		StringBuilder value = new StringBuilder();
		for (int i : indices) {
			String string = strings.get(i);
			if (",".equals(string)) {
				if (retainCommas.contains(type))
					value.append(string);
				continue;
			}
			if (!retainPeriods.contains(type))
				string = string.replace(".", "");
			if (string.length() == 0)
				continue;
			if (value.length() > 0)
				value.append(' ');
			value.append(string);
		}
		return value.toString();
	}

	/**
	 * M or F when the first name has that gender in the name culture (in any culture when none is
	 * set), A when it has both, U when it has none.
	 */
	private String genderCode(Token firstName) {
		Set<Gender> genders = EnumSet.noneOf(Gender.class);
		if (firstName != null) {
			for (Object info : firstName.getTokenInfo()) {
				if (info instanceof TokenInfo && ((TokenInfo) info).getGender() != null) {
					String culture = ((TokenInfo) info).getCulture();
					if (nameCulture == null || nameCulture.trim().length() == 0 || culture == null
							|| culture.equalsIgnoreCase(nameCulture.trim()))
						genders.add(((TokenInfo) info).getGender());
				}
			}
		}
		if (genders.size() > 1)
			return "A";
		return genders.isEmpty() ? "U" : genders.contains(Gender.Male) ? "M" : "F";
	}

	/**
	 * Collects, for each bucket of the rule being matched, the indices of the tokens it takes.
	 */
	private static class Buckets implements MatchListener {

		private Map<String, List<Integer>> indices = new LinkedHashMap<String, List<Integer>>();

		public void onMatchStart() {
			indices.clear();
		}

		public void onBucket(String label, int scope, Token token, int tokenIndex) {
			if (label == null)
				return;
			List<Integer> bucket = indices.get(label);
			if (bucket == null) {
				bucket = new ArrayList<Integer>();
				indices.put(label, bucket);
			}
			if (!bucket.contains(tokenIndex))
				bucket.add(tokenIndex);
		}

		public void onTokenAndPatternSize(int tokens, int patterns) {
		}

		public void onEachTokenPatternMatch(int index, Token token, boolean match) {
		}

		public void onValueMatch(boolean valueMatch, Pattern.MatchCase match) {
		}

		public void onTypeMatch(boolean typeMatch, Pattern.MatchCase match) {
		}

		public void onGenderMatch(boolean genderMatch, Pattern.MatchCase match) {
		}

		public void onCultureMatch(boolean cultureMatch, Pattern.MatchCase match) {
		}

		public void onCompoundMatch(boolean compoundMatch, Pattern.MatchCase match) {
		}

		public void onContains(int bucket) {
		}

		public void onWrap(String label, int scope) {
		}

		public double onMatchScore() {
			return 0.0;
		}

		public void onMatchEnd(boolean matchEnd) {
		}
	}
}
