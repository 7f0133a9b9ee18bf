package com.g1.component.openparser.grammar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A grammar as the interpreter compiled it: its rules by id, the fields it reads and writes and
 * the characters that are words of their own.
 */
public class CompiledGrammar {

	public static final String ROOT = "root";

	/**
	 * A LinkedHashMap keeps rules in the order they were defined, so the completeness check
	 * reports errors in text order.
	 */
	private final Map<String, Term> rules = new LinkedHashMap<String, Term>();
	private final List<String> inputFields = new ArrayList<String>();
	private final List<String> outputFields = new ArrayList<String>();
	/**
	 * Used when the grammar has no %punctuation directive.
	 */
	private String punctuation = ",";

	public Map<String, Term> getRules() {
		return rules;
	}

	public Term getRoot() {
		return rules.get(ROOT);
	}

	public List<String> getInputFields() {
		return inputFields;
	}

	public List<String> getOutputFields() {
		return outputFields;
	}

	public String getPunctuation() {
		return punctuation;
	}

	/**
	 * Package-private, so only the interpreter sets it, from %punctuation.
	 */
	void setPunctuation(String punctuation) {
		this.punctuation = punctuation;
	}
}
