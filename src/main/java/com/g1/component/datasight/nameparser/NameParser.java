package com.g1.component.datasight.nameparser;

import com.g1.component.datasight.nameparser.grammar.GrammarLoader;
import com.g1.component.datasight.nameparser.grammar.Pattern;
import com.g1.component.datasight.nameparser.matcher.ComparatorImpl;
import com.g1.component.datasight.nameparser.matcher.MatchListener;
import com.g1.component.datasight.nameparser.matcher.Matcher;
import com.g1.component.datasight.nameparser.scan.Scanner;
import com.g1.component.datasight.nameparser.tokenize.Token;
import com.g1.component.datasight.nameparser.tokenize.Tokenizer;

import java.util.Iterator;
import java.util.List;

public class NameParser {

	private Scanner scanner = null;
	private Tokenizer tokenizer = null;
	private Matcher matcher = null;
	private MatchListener matchListener = null;
	private GrammarLoader grammar = null;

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
}
