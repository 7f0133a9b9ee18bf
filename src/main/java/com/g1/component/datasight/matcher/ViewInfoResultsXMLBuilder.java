/*
 * Converts a scored EvaluationSet into a ResultSet XML element listing each field with its suspect
 * and candidate values, plus either per-field algorithm scores or a nested tree of rule scores.
 * Each ResultSet is built inside its own fresh document and returned for the caller to attach
 * elsewhere.
 */
package com.g1.component.datasight.matcher;

import com.g1.component.matcher.RuleMetaData;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ViewInfoResultsXMLBuilder {

	/**
	 * Construct the structure of XML.
	 * 
	 * @param resultsSet
	 * @return the ResultSet element
	 */
	public Element buildMatcherAlgorithmsXML(EvaluationSet resultsSet) {
		Document root = DocumentHelper.createDocument();
		Element tagResultSet = root.addElement("ResultSet");
		Element tagFields = tagResultSet.addElement("Fields");
		// Scores are taken from one flat list rather than per field.
		List<AlgorithmConfig> algorithm = resultsSet.getAlgorithms();
		List<String> suspects = resultsSet.getSuspects();
		List<String> candidates = resultsSet.getCandidates();
		List<String> fieldNames = resultsSet.getFieldNames();
		List<String> scores = resultsSet.getAlgorithmScores();
		// Runs across all fields, so the scores list must hold fields × algorithms entries in
		// field-major order; with 2 fields and 3 algorithms, field 1's first algorithm reads index
		// 3, and a shorter list throws IndexOutOfBoundsException.
		int k = 0;
		for (int i = 0; fieldNames.size() > i; i++) {
			// Create a new field element
			Element tagField = tagFields.addElement("Field")
					.addAttribute("name", fieldNames.get(i))
					.addAttribute("suspect", suspects.get(i))
					.addAttribute("candidate", candidates.get(i));
			Element tagScores = tagField.addElement("Scores");

			// Create a new algorithms element
			for (int j = 0; algorithm.size() > j; j++) {
				tagScores.addElement("Algorithm")
						.addAttribute("name", algorithm.get(j).getName())
						.addAttribute("score", scores.get(k));
				k++;
			}
		}
		return tagResultSet;
	}

	public Element buildMatcherRulesXML(EvaluationSet resultsSet) {
		Document root = DocumentHelper.createDocument();
		Element tagResultSet = root.addElement("ResultSet");
		Element tagFields = tagResultSet.addElement("Fields");
		List<String> suspects = resultsSet.getSuspects();
		List<String> candidates = resultsSet.getCandidates();
		List<String> fieldNames = resultsSet.getFieldNames();
		RuleMetaData ruleMetaData = resultsSet.getRuleMetaData();
		Map<Object, Integer> metaDataMap = resultsSet.getRuleMetaDataMap();
		Map<RuleMetaData, Boolean> isIgnoredMap = resultsSet.getIsIgnoredMap();
		Map<RuleMetaData, Boolean> isMatchMap = resultsSet.getIsMatchMap();
		// Unlike the algorithm variant, fields here carry no scores; all scores go under the
		// single Scores element below.
		for (int i = 0; fieldNames.size() > i; i++) {
			tagFields.addElement("Field")
					.addAttribute("name", fieldNames.get(i))
					.addAttribute("suspect", suspects.get(i))
					.addAttribute("candidate", candidates.get(i));
		}
		// Create the scores element and fill it from the rule tree
		Element tagScores = tagResultSet.addElement("Scores");
		visitNodes(ruleMetaData, tagScores, metaDataMap, isIgnoredMap,
				isMatchMap);
		return tagResultSet;
	}

	/**
	 * Depth-first walk of the rule tree: each node's type element is created under the given
	 * parent, and its children are nested inside that new element, so the XML mirrors the tree.
	 */
	private Element visitNodes(RuleMetaData ruleMetaData, Element tagScores,
			Map<Object, Integer> metaDataMap,
			Map<RuleMetaData, Boolean> isIgnoredMap,
			Map<RuleMetaData, Boolean> isMatchMap) {
		Element element = printElements(tagScores, ruleMetaData, metaDataMap,
				isIgnoredMap, isMatchMap);
		for (int i = 0; i < ruleMetaData.getChildCount(); i++) {
			visitNodes(ruleMetaData.getChild(i), element, metaDataMap,
					isIgnoredMap, isMatchMap);
		}
		// Returns the parent it was given, not the element created for this node.
		return tagScores;
	}

	private Element printElements(Element tagScores,
			RuleMetaData ruleMetaData, Map<Object, Integer> metaDataMap,
			Map<RuleMetaData, Boolean> isIgnoredMap,
			Map<RuleMetaData, Boolean> isMatchMap) {
		Element tagType = tagScores.addElement("type");
		tagType.addAttribute("name", ruleMetaData.getRuleName());
		tagType.addAttribute("id", String.valueOf(ruleMetaData.getId()));
		// A rule with no recorded score yields the text "null" here; match below behaves the same
		// way.
		tagType.addAttribute("score",
				String.valueOf(metaDataMap.get(ruleMetaData)));
		// A node without a recorded "ignored" flag is reported as ignored.
		Boolean isIgnored = isIgnoredMap.get(ruleMetaData);
		if (isIgnored == null) {
			tagType.addAttribute("ignored", "true");
		} else {
			tagType.addAttribute("ignored", String.valueOf(isIgnored));
		}
		tagType.addAttribute("match",
				String.valueOf(isMatchMap.get(ruleMetaData)));
		if (ruleMetaData.getAlgorithmCount() > 0) {
			Element tagAlgorithms = tagType.addElement("Algorithms");
			for (int i = 0; i < ruleMetaData.getAlgorithmCount(); i++) {
				Element tagAlgorithm = tagAlgorithms.addElement("Algorithm");
				tagAlgorithm.addAttribute("name", ruleMetaData
						.getAlgorithmMetaData(i).getCode());
				Integer score = metaDataMap.get(ruleMetaData
						.getAlgorithmMetaData(i));
				// Algorithms that produced no event are reported with score "0", unlike the rule
				// score above.
				String algorithmScore = (score != null ? String.valueOf(score)
						: "0");
				tagAlgorithm.addAttribute("score", algorithmScore);
			}
		}
		return tagType;
	}
}
