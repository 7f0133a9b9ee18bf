package com.g1.component.openparser.syntaxChecker;

import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.ParserSettings;
import com.g1.component.openparser.grammar.OpalBridgeInterpreterImpl;
import com.g1.component.openparser.matcher.Mediator;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Checks grammar text and regular expressions as the grammar editor sends them. Each check
 * returns the error message, or null when the text is valid.
 */
public class SyntaxChecker {

	public String validateRegularExpression(String expression) {
		try {
			Pattern.compile(expression);
			return null;
		} catch (PatternSyntaxException e) {
			// The message carries the description, the error index and the pattern.
			return e.getMessage();
		}
	}

	/** Checks each statement, allowing rules that refer to rules not given here. */
	public String validatePartialGrammar(String grammar) {
		// Bodies are still parsed, and duplicate rules and unknown directives are still rejected.
		return validate(grammar, false);
	}

	/** Checks a grammar that must run by itself: root rule, input field, every rule defined. */
	public String validateCompleteGrammar(String grammar) {
		return validate(grammar, true);
	}

	private String validate(String grammar, boolean complete) {
		try {
			// Settings and mediator are fresh for each call, since compiling uses neither.
			new OpalBridgeInterpreterImpl(new ParserSettings(), new Mediator()).compile(grammar, complete);
			return null;
		} catch (OpenParserException e) {
			// A null grammar gives "No grammar given".
			return e.getMessage();
		}
	}
}
