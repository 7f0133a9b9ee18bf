/*
 * Built once for a set of options: the constructor turns the options into an ordered list of
 * domains and loads the "OpenParser" library into the token dictionary shared by every parser.
 * Each parse call runs a copy of the record through one parser per domain, keeps the best parsed
 * copy and hands it to toNameFields, which builds the output record or records. Parsers are built
 * lazily for each domain and lower-cased culture and kept for the worker's lifetime.
 */
package com.pb.spectrum.parsing.opennameparser;

import com.g1.component.datasight.openparser.MyTokenDictionary;
import com.g1.component.datasight.openparser.runtime.GrammarCache;
import com.g1.component.datasight.openparser.runtime.GrammarId;
import com.g1.component.datasight.parsers.opennameparser.util.RecordConstants;
import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.Parser;
import com.g1.component.openparser.ParserSettings;
import com.g1.component.openparser.domain.Grammar;
import com.g1.component.openparser.grammar.OpalBridgeInterpreterImpl;
import com.g1.component.openparser.matcher.Matcher;
import com.g1.component.openparser.matcher.Mediator;
import com.g1.component.openparser.tokenize.TokenDictionary;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntimeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the Name field of a record by the predefined name-parsing domains and writes the open
 * name fields. Every domain the options allow is tried; the best score wins, the earlier domain
 * on a tie. The culture is the record's CultureCode ("global": the global culture; blank: the
 * DefaultCulture option, else the global culture).
 * <p>
 * Options ("true"/"false", all true unless given): ParseNaturalOrderPersonalNames,
 * ParseReverseOrderPersonalNames, ParseConjoinedNames, ParseBusinessNames; SplitConjoinedNames
 * (false unless given) writes one record a conjoined name.
 */
public class NameParserWorker {

	/**
	 * Domain names of the grammars; the order they are added to domains decides which one wins a
	 * tied score.
	 */
	private static final String NATURAL = "NaturalOrderPersonalNames";
	private static final String REVERSE = "ReverseOrderPersonalNames";
	private static final String BUSINESS = "BusinessNames";
	private static final String NATURAL_CONJOINED = "NaturalOrderConjoinedPersonalNames";
	private static final String REVERSE_CONJOINED = "ReverseOrderConjoinedPersonalNames";
	private static final String PERSONAL_AND_BUSINESS = "PersonalAndBusinessNames";

	/** The parts of one personal name; the second and third conjoined names add 2 and 3. */
	private static final String[] PERSONAL_FIELDS = { RecordConstants.COLUMN_TITLE_OF_RESPECT,
			RecordConstants.COLUMN_FIRST_NAME, RecordConstants.COLUMN_MIDDLE_NAME, RecordConstants.COLUMN_LAST_NAME,
			RecordConstants.COLUMN_MATURITY_SUFFIX, RecordConstants.COLUMN_GENERAL_SUFFIX };
	/**
	 * Written once, without a name number suffix.
	 */
	private static final String[] OTHER_FIELDS = { RecordConstants.COLUMN_ACCOUNT_DESCRIPTION,
			RecordConstants.COLUMN_FIRM_NAME, RecordConstants.COLUMN_FIRM_SUFFIX, RecordConstants.COLUMN_FIRM_CONJUNCTION };

	private final TokenDictionary dictionary;
	private final GrammarCache grammarCache;
	private final List<String> domains = new ArrayList<String>();
	private final boolean splitConjoinedNames;
	private final String defaultCulture;
	/**
	 * Filled by getParser, so each grammar is compiled at most once per worker once it succeeds.
	 */
	private final Map<GrammarId, Parser> parsers = new HashMap<GrammarId, Parser>();

	public NameParserWorker(LibraryRuntimeManager libraryMgr, GrammarCache grammarCache, Map options) throws Exception {
		this.dictionary = new MyTokenDictionary(libraryMgr.getLibrary("OpenParser"));
		this.grammarCache = grammarCache;
		boolean natural = option(options, "ParseNaturalOrderPersonalNames", true);
		boolean reverse = option(options, "ParseReverseOrderPersonalNames", true);
		boolean conjoined = option(options, "ParseConjoinedNames", true);
		boolean business = option(options, "ParseBusinessNames", true);
		// The order is natural, reverse, business, natural conjoined, reverse conjoined, personal
		// and business; ParseBusinessNames=false, for example, leaves natural, reverse and the two
		// conjoined domains.
		addIf(natural, NATURAL);
		addIf(reverse, REVERSE);
		addIf(business, BUSINESS);
		// The conjoined and mixed domains need both of their options.
		addIf(natural && conjoined, NATURAL_CONJOINED);
		addIf(reverse && conjoined, REVERSE_CONJOINED);
		addIf(natural && business, PERSONAL_AND_BUSINESS);
		this.splitConjoinedNames = option(options, "SplitConjoinedNames", false);
		// Trimmed, and "" when not given, which means the global culture.
		Object culture = options.get("DefaultCulture");
		this.defaultCulture = culture == null ? "" : culture.toString().trim();
	}

	private static boolean option(Map options, String name, boolean defaultValue) {
		Object value = options.get(name);
		// A null or blank value keeps the default; anything else goes through
		// Boolean.parseBoolean, so only "true" in any case is true and "yes" or "1" read as false.
		return value == null || value.toString().trim().isEmpty() ? defaultValue : Boolean.parseBoolean(value.toString().trim());
	}

	private void addIf(boolean condition, String domain) {
		if (condition) {
			domains.add(domain);
		}
	}

	public NameParserResults parse(DataMap record) throws Exception {
		Object code = record.get("CultureCode");
		String culture = code == null ? "" : code.toString().trim();
		// "global" in any case becomes "" and a blank code becomes the DefaultCulture option; any
		// other code is kept trimmed, so " en " parses as "en".
		if (culture.isEmpty() || "global".equalsIgnoreCase(culture)) {
			culture = "global".equalsIgnoreCase(culture) ? "" : defaultCulture;
		}
		Map<String, Object> best = null;
		String bestDomain = null;
		int bestScore = -1;
		try {
			for (String domain : domains) {
				// A fresh copy for each domain, so one grammar's output fields never leak into the
				// next try.
				Map<String, Object> parsed = new HashMap<String, Object>(record);
				getParser(domain, culture).parse(parsed, false);
				// The score is read for every domain, parsed or not; it must be a String holding
				// an int, or the cast or parseInt throws out of parse.
				int score = Integer.parseInt((String) parsed.get("ParserScore"));
				// Strictly greater, so the earlier domain keeps a tie; starting at -1 lets a
				// parsed score of 0 win, and when no domain parses best stays null.
				if ("Yes".equals(parsed.get("IsParsed")) && score > bestScore) {
					best = parsed;
					bestDomain = domain;
					bestScore = score;
				}
			}
		} catch (OpenParserException e) {
			Map<String, Object> failed = new LinkedHashMap<String, Object>(record);
			failed.put("Status", "F");
			failed.put("Status.Description", e.getMessage());
			return new NameParserResults(Collections.singletonList(failed));
		}
		return new NameParserResults(toNameFields(record, best, bestDomain));
	}

	private Parser getParser(String domain, String culture) throws OpenParserException {
		// The culture is lower-cased so "EN" and "en" share one parser; "" keys the global
		// culture.
		GrammarId id = new GrammarId(domain, culture.toLowerCase());
		Parser parser = parsers.get(id);
		if (parser == null) {
			Grammar grammar = grammarCache.getGrammar(id);
			// Settings and one Mediator are shared by the parser, its interpreter and its matcher;
			// the culture set is the grammar's own culture id, not the requested string.
			Mediator mediator = new Mediator();
			ParserSettings settings = new ParserSettings();
			parser = new Parser(settings, dictionary, mediator);
			parser.setInterpreter(new OpalBridgeInterpreterImpl(settings, mediator));
			parser.setGrammarString(grammar.getValue());
			parser.setCultureUsed(grammar.getCultureId());
			parser.compileGrammar();
			parser.setMatcher(new Matcher(mediator));
			// Cached only after the grammar compiles, so a failed build is tried again on the next
			// record.
			parsers.put(id, parser);
		}
		return parser;
	}

	/**
	 * Writes the name fields ("" when not found; the fields of a second and third name only when
	 * there is one), the flags, NameScore and CultureCodeUsedToParse. A conjoined name without its
	 * own last name takes the next one given (John and Mary Smith), else the one before.
	 */
	private List<Map<String, Object>> toNameFields(Map<String, Object> record, Map<String, Object> parsed, String domain) {
		// Starts from the input record, not the parsed copy, so only the fields written below come
		// from the parser.
		Map<String, Object> out = new LinkedHashMap<String, Object>(record);
		// With nothing parsed every name field is written as "".
		Map<String, Object> values = parsed == null ? Collections.<String, Object>emptyMap() : parsed;
		List<String> lastNames = new ArrayList<String>();
		for (int n = 1; n <= 3; n++) {
			String suffix = n == 1 ? "" : String.valueOf(n);
			// The first name is always written; a second or third only when its first name or
			// title of respect is not empty, and lastNames gets one entry for each name written.
			if (n == 1 || !text(values, RecordConstants.COLUMN_FIRST_NAME + suffix).isEmpty()
					|| !text(values, RecordConstants.COLUMN_TITLE_OF_RESPECT + suffix).isEmpty()) {
				for (String field : PERSONAL_FIELDS) {
					out.put(field + suffix, text(values, field + suffix));
				}
				lastNames.add(text(values, RecordConstants.COLUMN_LAST_NAME + suffix));
			}
		}
		// An empty last name takes the nearest non-empty one after it, else before it, from the
		// values as parsed: for "John and Mary Smith", LastName "" and LastName2 "Smith" give
		// LastName "Smith".
		for (int n = 0; n < lastNames.size(); n++) {
			if (lastNames.get(n).isEmpty()) {
				String shared = "";
				for (int other = n + 1; other < lastNames.size() && shared.isEmpty(); other++) {
					shared = lastNames.get(other);
				}
				for (int other = n - 1; other >= 0 && shared.isEmpty(); other--) {
					shared = lastNames.get(other);
				}
				out.put(RecordConstants.COLUMN_LAST_NAME + (n == 0 ? "" : String.valueOf(n + 1)), shared);
			}
		}
		for (String field : OTHER_FIELDS) {
			out.put(field, text(values, field));
		}
		// Checked after last names are shared, so a first name with only a shared last name still
		// counts as personal.
		out.put(RecordConstants.COLUMN_IS_PERSONAL_TYPE, !text(out, RecordConstants.COLUMN_FIRST_NAME).isEmpty()
				|| !text(out, RecordConstants.COLUMN_LAST_NAME).isEmpty());
		out.put(RecordConstants.COLUMN_IS_FIRM_TYPE, !text(out, RecordConstants.COLUMN_FIRM_NAME).isEmpty());
		out.put(RecordConstants.COLUMN_IS_REVERSE_ORDER, REVERSE.equals(domain) || REVERSE_CONJOINED.equals(domain));
		// 0 when nothing parsed, otherwise the winning ParserScore read again as an int.
		out.put(RecordConstants.COLUMN_NAME_SCORE, parsed == null ? 0 : Integer.parseInt((String) parsed.get("ParserScore")));
		out.put(RecordConstants.COLUMN_CULTURE_CODE, parsed == null ? "" : parsed.get("CultureUsedToParse"));
		// One record unless splitting is on and more than one name was found.
		if (!splitConjoinedNames || lastNames.size() == 1) {
			return Collections.singletonList(out);
		}
		List<Map<String, Object>> names = new ArrayList<Map<String, Object>>();
		// Each split record copies the output, moves name n's fields to the unnumbered names and
		// removes every numbered one: with two names, the second record gets FirstName from
		// FirstName2, and both keep the firm fields, flags and score.
		for (int n = 1; n <= lastNames.size(); n++) {
			Map<String, Object> name = new LinkedHashMap<String, Object>(out);
			for (String field : PERSONAL_FIELDS) {
				name.put(field, out.get(field + (n == 1 ? "" : String.valueOf(n))));
				for (int other = 2; other <= lastNames.size(); other++) {
					name.remove(field + other);
				}
			}
			names.add(name);
		}
		return names;
	}

	/**
	 * Missing and null values read as "", others as their toString, so a stored Boolean reads
	 * "true" or "false".
	 */
	private static String text(Map<String, Object> values, String field) {
		Object value = values.get(field);
		return value == null ? "" : value.toString();
	}
}
