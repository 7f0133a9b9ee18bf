/*
 * Scores suspect and candidate field values and renders the results as XML, either by running each
 * configured match algorithm directly or by running a rule-based matcher for the settings' root
 * type. Both public entry points loop over the settings' evaluation sets, fill each set with
 * scores and hand it to ViewInfoResultsXMLBuilder, which turns it into a ResultSet element added
 * under a shared root. For rules, a listener records per-rule and per-algorithm scores and flags
 * during the match, and those maps are copied by reference onto the evaluation set.
 */
package com.g1.component.datasight.matcher;

import com.g1.cdq.common.algorithm.ConfigurableMatchAlgorithm;
import com.g1.cdq.common.algorithm.MatchAlgorithm;
import com.g1.component.matcher.AlgorithmExecutedEvent;
import com.g1.component.matcher.ListThresholdException;
import com.g1.component.matcher.MatchFinishedEvent;
import com.g1.component.matcher.Matcher;
import com.g1.component.matcher.MatcherEvent;
import com.g1.component.matcher.MatcherException;
import com.g1.component.matcher.MatcherListener;
import com.g1.component.matcher.RuleExecutedEvent;
import com.g1.component.matcher.RuleMetaData;
import com.g1.component.matcher.rulesengine.NonDroolsMatcher;
import com.g1.component.matcher.rulesengine.StageOptions;
import com.g1.component.matcher.rulesengine.algorithms.MatcherAlgorithmsFactory;
import com.g1.component.util.validation.ValidationException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ProviderMatcher {
	/**
	 * Shared by both entry points; a new algorithm instance is requested from it for every field
	 * and algorithm pair rather than reused.
	 */
	private MatcherAlgorithmsFactory algorithmsFactory = MatcherAlgorithmsFactory
			.getInstance();

	/**
	 * Evaluates every configured match algorithm on the suspect and candidate
	 * value of each field, for every evaluation set of the settings.
	 * 
	 * @param settings
	 * a MatcherViewInfoProviderSettings object holding the evaluation sets, each
	 * with a list of suspect data and a list of corresponding candidate data.
	 * @return XML
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 * @throws UnsupportedEncodingException
	 */
	public String doMatcherAlgorithms(MatcherViewInfoProviderSettings settings)
			throws UnsupportedEncodingException, NoSuchFieldException,
			IllegalAccessException {
		ViewInfoResultsXMLBuilder xmlBuilder = new ViewInfoResultsXMLBuilder();
		Document resultsDocument = DocumentHelper.createDocument();
		Element root = resultsDocument.addElement("EvaluateAlgorithmsResults")
				.addAttribute("xmlns",
						"http://vendor.example/cdq/schema/evaluatealgorithms-results.xsd");
		// The three value lists of a set are read by position, so suspects and candidates must
		// have at least as many entries as fieldNames.
		for (EvaluationSet evaluationSet : settings.getEvaluations()) {
			List<AlgorithmConfig> algorithms = evaluationSet.getAlgorithms();
			List<String> suspects = evaluationSet.getSuspects();
			List<String> candidates = evaluationSet.getCandidates();
			List<String> fieldNames = evaluationSet.getFieldNames();
			// Scores are produced field-major: with 2 fields and 3 algorithms, the score for field
			// 1 and algorithm 0 is the fourth added (index 3). The XML builder reads them back in
			// exactly this order with a running index, so the loop nesting must not be swapped.
			for (int i = 0; fieldNames.size() > i; i++) {
				for (int j = 0; algorithms.size() > j; j++) {
					AlgorithmConfig config = algorithms.get(j);
					MatchAlgorithm matchAlgorithm = algorithmsFactory
							.createMatchAlgorithm(config.getName());
					// Options are applied only to algorithms that accept them; others run with
					// their defaults.
					if (matchAlgorithm instanceof ConfigurableMatchAlgorithm) {
						((ConfigurableMatchAlgorithm) matchAlgorithm)
								.configure(config.getOptions());
					}
					double matchScore = matchAlgorithm.compare(
							suspects.get(i),
							candidates.get(i));
					// Math.round returns a long, so a score of 87.5 is stored as "88" and any
					// fraction is dropped from the output.
					evaluationSet.addAlgorithmScore(Long.toString(Math
							.round(matchScore)));
				}
			}
			root.add(xmlBuilder.buildMatcherAlgorithmsXML(evaluationSet));
		}

		return root.asXML();
	}

	/**
	 * Runs the match rules of the settings' root type on every evaluation set
	 * and returns the rule and algorithm scores as XML.
	 * 
	 * @throws ListThresholdException
	 */
	public String doMatcherRules(MatcherViewInfoProviderSettings settings)
			throws MatcherException, ValidationException,
			ListThresholdException {
		ViewInfoResultsXMLBuilder xmlBuilder = new ViewInfoResultsXMLBuilder();
		// One matcher is built per call and reused for every evaluation set.
		Matcher matcher = new NonDroolsMatcher(settings.getRootType(),
				new StageOptions());
		Document resultsDocument = DocumentHelper.createDocument();
		Element root = resultsDocument.addElement("EvaluateMatchRuleResults")
				.addAttribute("xmlns",
						"http://vendor.example/cdq/schema/evaluatematchrule-settings.xsd");
		for (EvaluationSet evaluationSet : settings.getEvaluations()) {
			// matchRecords fills the same set it is given and returns it.
			evaluationSet = matchRecords(evaluationSet, matcher);
			root.add(xmlBuilder.buildMatcherRulesXML(evaluationSet));
		}
		return root.asXML();
	}

	/**
	 * Runs one match of the set's suspect record against its candidate record and copies the
	 * listener's results plus the matcher's rule tree onto the set.
	 */
	private EvaluationSet matchRecords(EvaluationSet evaluationSet,
			Matcher matcher) throws ValidationException, MatcherException {
		Map<String, String> suspectMap = new HashMap<String, String>();
		Map<String, String> candidateMap = new HashMap<String, String>();
		MyMatcherListener matcherListener = new MyMatcherListener();
		// The listener must be registered before match runs, since its maps are filled only by
		// events raised during the match.
		matcher.addMatcherListener(matcherListener);
		List<String> suspects = evaluationSet.getSuspects();
		List<String> candidates = evaluationSet.getCandidates();
		List<String> fieldNames = evaluationSet.getFieldNames();
		// Values are keyed by field name; if a name repeats, the later position overwrites the
		// earlier one in both maps.
		for (int i = 0; fieldNames.size() > i; i++) {
			suspectMap.put(fieldNames.get(i), suspects.get(i));
			candidateMap.put(fieldNames.get(i), candidates.get(i));
		}
		matcher.match(suspectMap, candidateMap);
		// These are the listener's own map instances, not copies.
		evaluationSet.setRulesMetaDataMap(matcherListener.getMetaDataMap());
		evaluationSet.setIsIgnoredMap(matcherListener.getIsIgnoredMap());
		evaluationSet.setIsMatchMap(matcherListener.getIsMatchMap());
		// The root of the rule tree that buildMatcherRulesXML walks to emit nested score elements.
		evaluationSet.setRulesMetaData(matcher.getRuleMetaData());
		suspectMap.clear();
		candidateMap.clear();
		return evaluationSet;
	}

	/**
	 * Collects the events of one match: rounded scores for rules and algorithms in one map, plus
	 * per-rule ignored and match flags.
	 */
	private static class MyMatcherListener implements MatcherListener {
		private double score = 0;
		private Map<RuleMetaData, Boolean> isMatchMap;
		/**
		 * Keyed by either an algorithm metadata object or a RuleMetaData, hence the Object key
		 * type.
		 */
		private Map<Object, Integer> currentMetaDataMap;
		private Map<RuleMetaData, Boolean> isIgnoredMap;

		public MyMatcherListener() {
			isMatchMap = new HashMap<RuleMetaData, Boolean>();
			currentMetaDataMap = new HashMap<Object, Integer>();
			isIgnoredMap = new HashMap<RuleMetaData, Boolean>();
		}

		public void matchStarted(MatcherEvent event) {
			// Clearing at the start means the maps hold only the most recent match's results.
			currentMetaDataMap.clear();
			isIgnoredMap.clear();
			isMatchMap.clear();
		}

		public boolean isDetailedListeningEnabled() {
			return true;
		}

		public void algorithmExecuted(AlgorithmExecutedEvent event) {
			// Rounded to int, so 72.4 becomes 72; if the same algorithm metadata fires again, the
			// later score replaces the earlier one.
			currentMetaDataMap.put(event.getAlgorithmMetaData(),
					(int) Math.round(event.getScore()));
		}

		public void ruleExecuted(RuleExecutedEvent event) {
			currentMetaDataMap.put(event.getRuleMetaData(),
					(int) Math.round(event.getScore()));
			isIgnoredMap.put(event.getRuleMetaData(), event.isIgnored());
			isMatchMap.put(event.getRuleMetaData(), event.isMatch());
		}

		public void matchFinished(MatchFinishedEvent event) {
			// Holds the overall match score rounded to a whole number.
			score = Math.round(event.getScore());
		}

		public double getScore() {
			return score;
		}

		public Map<Object, Integer> getMetaDataMap() {
			return currentMetaDataMap;
		}

		public Map<RuleMetaData, Boolean> getIsIgnoredMap() {
			return isIgnoredMap;
		}

		public Map<RuleMetaData, Boolean> getIsMatchMap() {
			return isMatchMap;
		}
	}
}
