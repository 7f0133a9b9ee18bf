/*
 * Turns a record's input fields into the grammar's output fields. The interpreter and grammar
 * string must be set and compileGrammar called before isMultipleInputFields or parse, because both
 * read the compiled grammar; the matcher must be set before parse. parse joins the input values,
 * splits the result into words with their character offsets, asks the matcher for a match, and the
 * match maps its values back onto the joined text through those offsets.
 */
package com.g1.component.openparser;

import com.g1.component.openparser.grammar.CompiledGrammar;
import com.g1.component.openparser.grammar.OpalBridgeInterpreterImpl;
import com.g1.component.openparser.matcher.Matcher;
import com.g1.component.openparser.matcher.Mediator;
import com.g1.component.openparser.tokenize.TokenDictionary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Parses the input field of a record by one grammar and writes the grammar's output fields,
 * IsParsed ("Yes"/"No"), ParserScore (0-100, as text) and CultureUsedToParse ("global" for the
 * culture-less grammar); in debug mode also Trace.
 */
public class Parser {

	private final Mediator mediator;
	private OpalBridgeInterpreterImpl interpreter;
	private Matcher matcher;
	private String grammarString;
	private String cultureUsed;
	private CompiledGrammar grammar;

	public Parser(ParserSettings settings, TokenDictionary dictionary, Mediator mediator) {
		this.mediator = mediator;
		// The dictionary goes to the mediator at construction, and the parser keeps only the
		// mediator.
		mediator.setTokenDictionary(dictionary);
	}

	public void setInterpreter(OpalBridgeInterpreterImpl interpreter) {
		this.interpreter = interpreter;
	}

	public void setMatcher(Matcher matcher) {
		this.matcher = matcher;
	}

	public void setGrammarString(String grammarString) {
		this.grammarString = grammarString;
	}

	public void setCultureUsed(String cultureUsed) {
		this.cultureUsed = cultureUsed;
	}

	public void compileGrammar() throws OpenParserException {
		grammar = interpreter.compile(grammarString, true);
	}

	public boolean isMultipleInputFields() {
		return grammar.getInputFields().size() > 1;
	}

	@SuppressWarnings("unchecked")
	public void parse(Map map, boolean debug) throws OpenParserException {
		StringBuilder text = new StringBuilder();
		// Values are joined in the grammar's input-field order, each followed by a space, and
		// missing fields are skipped. For A="12 Main" and B="St" the text is "12 Main St ", and
		// all offsets refer to this text.
		for (String field : grammar.getInputFields()) {
			Object value = map.get(field);
			if (value != null) {
				text.append(value).append(' ');
			}
		}
		List<int[]> offsets = new ArrayList<int[]>();
		List<String> words = split(text.toString(), grammar.getPunctuation(), offsets);
		Matcher.Match match = matcher.match(grammar, words);
		// Without a match the output fields are left as they were in the map.
		if (match != null) {
			for (String field : grammar.getOutputFields()) {
				String value = match.getValue(field, text.toString(), offsets);
				map.put(field, value == null ? "" : value);
			}
		}
		map.put("IsParsed", match != null ? "Yes" : "No");
		map.put("ParserScore", String.valueOf(match != null ? match.getScore() : 0));
		map.put("CultureUsedToParse", cultureUsed == null || cultureUsed.isEmpty() ? "global" : cultureUsed);
		if (debug) {
			map.put("Trace", mediator.takeTrace());
		}
	}

	/**
	 * Splits on white space; each punctuation character is a word of its own. The start and end
	 * of each word in the text go to offsets.
	 */
	static List<String> split(String text, String punctuation, List<int[]> offsets) {
		List<String> words = new ArrayList<String>();
		int start = 0;
		// The loop runs one step past the end and treats that step as a space, so the last word is
		// flushed. With "A,B" and punctuation ",", the words are "A" [0,1], "," [1,2] and "B"
		// [2,3].
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : ' ';
			boolean mark = punctuation.indexOf(c) >= 0;
			if (Character.isWhitespace(c) || mark) {
				if (i > start) {
					words.add(text.substring(start, i));
					offsets.add(new int[] { start, i });
				}
				if (mark) {
					words.add(String.valueOf(c));
					offsets.add(new int[] { i, i + 1 });
				}
				// start moves past the separator. Runs of spaces then give no empty word, because
				// i > start fails.
				start = i + 1;
			}
		}
		return words;
	}
}
