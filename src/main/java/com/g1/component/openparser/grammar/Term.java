package com.g1.component.openparser.grammar;

import java.util.List;
import java.util.regex.Pattern;

/**
 * One compiled piece of a rule body: a word test (literal, regular expression, table, any word),
 * a reference to another rule, or a sequence, choice or repetition of terms.
 */
public class Term {

	public enum Kind { SEQUENCE, CHOICE, REPEAT, RULE, LITERAL, REGEX, TABLE, ANY }

	private final Kind kind;
	private final String text;
	private final Pattern pattern;
	private final List<Term> parts;
	private final int min;
	private final int max;

	Term(Kind kind, String text, Pattern pattern, List<Term> parts, int min, int max) {
		this.kind = kind;
		this.text = text;
		this.pattern = pattern;
		this.parts = parts;
		this.min = min;
		this.max = max;
	}

	public Kind getKind() {
		return kind;
	}

	/** The literal word, the rule id or the table name. */
	public String getText() {
		return text;
	}

	public Pattern getPattern() {
		return pattern;
	}

	/** The terms of a sequence or choice; a repetition has its one term here. */
	public List<Term> getParts() {
		return parts;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
