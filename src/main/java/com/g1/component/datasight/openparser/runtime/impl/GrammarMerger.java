package com.g1.component.datasight.openparser.runtime.impl;

import com.g1.component.openparser.culture.Culture;
import com.g1.component.openparser.culture.Rule;
import com.g1.component.openparser.culture.Tag;
import com.g1.component.openparser.domain.Grammar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Utility class for merging a culture into a grammar.
 * 
 */
public class GrammarMerger {
	/**
	 * Merge a culture into a grammar.
	 * 
	 * @param grammar A grammar.
	 * @param culture An optional culture.
	 * @return A domain specific grammar with culture overrides.
	 */
	public String merge(Grammar grammar, Culture culture) {
		Map<String, Rule> rules = (culture != null ? culture.getAllRules()
				: Collections.<String, Rule> emptyMap());
		Map<String, Tag> tags = (culture != null ? culture.getAllTags()
				: Collections.<String, Tag> emptyMap());
		String grammarString = grammar.getValue();
		// Splits on every ';', including one inside a rule body. Each piece is given back its ';'
		// when the statements are joined again.
		List<String> statements = new ArrayList<String>(Arrays.asList(grammarString.split("[;]")));

		// Apply the override rules.
		for (Rule rule : rules.values()) {
			String key = "<" + rule.getId() + ">";

			// A culture rule is added only when the grammar does not already define it, so
			// definitions in the grammar win over culture rules.
			if (!isDefined(statements, key)) {
				statements.add("\n" + key + "=" + rule.getValue());
			}
		}
		
		StringBuilder strBuilder = new StringBuilder();
		
		for (String stmt : statements) {
			// The join puts ';' after every statement, so a grammar that already ends in ';' gains
			// an empty statement and the output ends in ";;".
			strBuilder.append(stmt).append(";");
		}
		
		grammarString = strBuilder.toString();

		// Apply the tags to grammar defining the tokens.
		for (Tag tag : tags.values()) {
			// Tags are replaced after the rules are added, so tag references inside the added
			// rules are expanded too. The order of replacement follows the map's iteration order.
			grammarString = grammarString.replace("[:" + tag.getId() + ":]",
					tag.getValue());
		}

		return grammarString;
	}
	
	private boolean isDefined(List<String> statements, String ruleKey) {
		boolean defined = false;
		
		for (String statement : statements) {
			for (String line : statement.split("\n")) {
				int ruleKeyIndex;
				
				// A line counts as a definition when it holds the key, has an '=' somewhere after
				// the key, and has no '!' anywhere on the line.
				if ((ruleKeyIndex = line.indexOf(ruleKey)) != -1 && line.indexOf("=") > ruleKeyIndex && !line.contains("!")) {
					defined = true;
					break;
				}
			}
			
			if (defined)
				break;
		}
		
		return defined;
	}
}
