package com.g1.component.datasight.matcher;

import com.g1.component.matcher.RuleMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains all of the information needed to
 * calculate the score for each algorithm, the
 * SubRule and the parent Rule.
 */
public class EvaluationSet {
	
	/**
	 * The list of configurations for each of
	 * the algorithms in this set.
	 */
	private List<AlgorithmConfig> algorithms = new ArrayList<AlgorithmConfig>();
	/**
	 * The rulesMetaData of the parent Rule.
	 */
	private RuleMetaData rulesMetaData;
	/**
	 * The rule metadata to value map.
	 */
	private Map<Object, Integer> rulesMetaDataMap = new HashMap<Object, Integer>();
	/**
	 * The rulesMetaData to 'isMatch' map.
	 */
	private Map<RuleMetaData, Boolean> isMatchMap = new HashMap<RuleMetaData, Boolean>();
	/**
	 * The rulesMetaData to 'isIgnored' map.
	 */
	private Map<RuleMetaData, Boolean> isIgnoredMap = new HashMap<RuleMetaData, Boolean>();
	/**
	 * A List of field names that are used in
	 * the algorithms contained in this set.
	 */
	private List<String> fieldNames = new ArrayList<String>();
	/**
	 * contains list of all incoming suspect fields.
	 */
	private List<String> suspects = new ArrayList<String>();
	/**
	 * Contains a list of all incoming candidate fields.
	 */
	private List<String> candidates = new ArrayList<String>();
	/**
	 * contains a list of all algorithm scores.
	 */
	private List<String> algorithmScores = new ArrayList<String>();
	/**
	 * Adds an algorithm to the list.
	 * @param pAlgConfig the algorithm to configure.
	 */
	public void addAlgorithm(AlgorithmConfig pAlgConfig) {
		algorithms.add(pAlgConfig);
	}
	/**
	 * Sets the rule meta data for the parent rule.
	 * @param pParent the parent rule.
	 */
	public void setRulesMetaData(RuleMetaData pParent) {
		rulesMetaData = pParent;
	}
	/**
	 * Adds a field name to the list of associated field names.
	 * @param pFieldName the field name to add.
	 */
	public void addFieldName(String pFieldName) {
		fieldNames.add(pFieldName);
	}
	/**
	 * Assigns the rulemetadata map.
	 * @param pMap the rule meta data map.
	 */
	public void setRulesMetaDataMap(Map<Object, Integer> pMap) {
		// Stores the given map itself, so later changes the caller makes show up here.
		rulesMetaDataMap = pMap;
	}
	/**
	 * Assigns the value to isMatch map.
	 * @param pMap the value to isMatch map.
	 */
	public void setIsMatchMap(Map<RuleMetaData, Boolean> pMap) {
		// Stored as given; the default empty map is replaced.
		isMatchMap = pMap;
	}
	/**
	 * Assigns the value to isIgnored map.
	 * @param pMap the value to isIgnored map.
	 */
	public void setIsIgnoredMap(Map<RuleMetaData, Boolean> pMap) {
		isIgnoredMap = pMap;
	}
	/**
	 * Adds a field name to the list of suspect field names.
	 * @param pFieldName the field name to add.
	 */
	public void addSuspect(String pFieldName) {
		suspects.add(pFieldName);
	}
	/**
	 * Adds a field name to the list of candidate field names.
	 * @param pFieldName the field name to add.
	 */
	public void addCandidate(String pFieldName) {
		candidates.add(pFieldName);
	}
	/**
	 * Adds a single score to the list of algorithm scores.
	 * @param pFieldName the single score to add.
	 */
	public void addAlgorithmScore(String pFieldName) {
		algorithmScores.add(pFieldName);
	}
	/**
	 * Gets the list of algorithm scores.
	 * @return the algorithm scores.
	 */
	public List<String> getAlgorithmScores() {
		// Returns the live list; callers that change it change this set.
		return algorithmScores;
	}
	/**
	 * Gets the rulemetadata map.
	 * @return the 'rulemetadata' map.
	 */
	public Map<Object, Integer> getRuleMetaDataMap() {
		return rulesMetaDataMap;
	}
	/**
	 * Gets the 'isMatch' map.
	 * @return the 'isMatch' map.
	 */
	public Map<RuleMetaData, Boolean> getIsMatchMap() {
		return isMatchMap;
	}
	/**
	 * Gets the 'isIgnored' map.
	 * @return the 'isIgnored' map.
	 */
	public Map<RuleMetaData, Boolean> getIsIgnoredMap() {
		return isIgnoredMap;
	}
	/**
	 * Gets the list of field names.
	 * @return the field names.
	 */
	public List<String> getFieldNames() {
		return fieldNames;
	}
	/**
	 * Gets the list of suspect field names.
	 * @return the suspect field names.
	 */
	public List<String> getSuspects() {
		return suspects;
	}
	/**
	 * Gets the list of candidate field names.
	 * @return the candidate field names.
	 */
	public List<String> getCandidates() {
		return candidates;
	}
	/**
	 * Gets the parent rule.
	 * @return the parent rule.
	 */
	public RuleMetaData getRuleMetaData() {
		return rulesMetaData;
	}
	/**
	 * Gets the list of algorithm configurations.
	 * @return the list of algorithm configurations.
	 */
	public List<AlgorithmConfig> getAlgorithms() {
		return algorithms;
	}

}
