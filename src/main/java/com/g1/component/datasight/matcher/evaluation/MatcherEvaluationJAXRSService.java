/*
 * Exposes an /evaluation endpoint that scores one suspect record against one candidate record and
 * returns the result as JSON. evaluateMatchRule reads EvaluateMatchRuleSettings and takes one of
 * two paths. With allAlgo set, it runs each listed algorithm on each suspect field directly.
 * Otherwise it converts the match rule into a matcher tree and runs NonDroolsMatcher, with
 * FDMatcherListener collecting per-rule and per-algorithm results. Both paths fill an
 * EvaluationSet, build a dom4j XML tree and turn it into indented JSON. DelegatingQueryManager
 * creates a real query manager only if rule conversion asks for a query, and the finally block
 * releases it.
 */
package com.g1.component.datasight.matcher.evaluation;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.cdq.common.algorithm.ConfigurableMatchAlgorithm;
import com.g1.cdq.common.algorithm.MatchAlgorithm;
import com.g1.cdq.platform.ServiceManager;
import com.g1.cdq.platform.datamanager.DisposableQueryManager;
import com.g1.cdq.platform.datamanager.Query;
import com.g1.component.datasight.matcher.EvaluationSet;
import com.g1.component.datasight.matcher.ViewInfoResultsXMLBuilder;
import com.g1.component.matcher.AlgorithmExecutedEvent;
import com.g1.component.matcher.MatchFinishedEvent;
import com.g1.component.matcher.MatcherEvent;
import com.g1.component.matcher.MatcherListener;
import com.g1.component.matcher.RuleExecutedEvent;
import com.g1.component.matcher.RuleMetaData;
import com.g1.component.matcher.matchrule.Algorithm;
import com.g1.component.matcher.matchrule.MatchRuleTypeConverter;
import com.g1.component.matcher.rulesengine.NonDroolsMatcher;
import com.g1.component.matcher.rulesengine.StageOptions;
import com.g1.component.matcher.rulesengine.Type;
import com.g1.component.matcher.rulesengine.algorithms.MatcherAlgorithmsFactory;
import com.g1.dcg.manager.Manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.XML;

@Path("/evaluation")
@Manager
public class MatcherEvaluationJAXRSService {

	/**
	 * Logger for this class
	 */
	private static final Log log = LogFactory.getLog(MatcherEvaluationJAXRSService.class);
	/**
	 * Shared by every request; evaluateMatchRule enables ACCEPT_SINGLE_VALUE_AS_ARRAY on it at
	 * each call, so a lone JSON object is accepted where a list such as candidates or algorithms
	 * is expected.
	 */
	private ObjectMapper objectMapper;
	/**
	 * Builds algorithm instances by name for the allAlgo path.
	 */
	private MatcherAlgorithmsFactory algorithmsFactory;

	public MatcherEvaluationJAXRSService() {
		objectMapper = new ObjectMapper();
		algorithmsFactory = MatcherAlgorithmsFactory.getInstance();
	}

	/**
	 * Answers GET with a fixed text, so a caller can check that the endpoint responds.
	 */
	@GET
	public String getData() {
		return "success";
	}

	/**
	 * readValue runs before the try block, so a parse error propagates as it is; a later failure,
	 * such as an empty candidates list at get(0), is wrapped in WebApplicationException.
	 */
	@POST
	@Produces("application/json")
	public String evaluateMatchRule(String input) throws Exception {
		// No real query manager exists until MatchRuleTypeConverter requests a query, so the
		// allAlgo path never creates one.
		DisposableQueryManager queryMgr = new DelegatingQueryManager();
		this.objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
		EvaluateMatchRuleSettings evaluateMatchRuleSettings = objectMapper.readValue(input, EvaluateMatchRuleSettings.class);
		EvaluationSet evaluationSet = new EvaluationSet();
		ViewInfoResultsXMLBuilder xmlBuilder = new ViewInfoResultsXMLBuilder();
		try {
			// Direct mode: matchRule is ignored and each field is scored without a matcher.
			if (evaluateMatchRuleSettings.isAllAlgo()) {
				List<Algorithm> algorithms = evaluateMatchRuleSettings.getAlgorithms();
				EvaluationSetInput evaluationSetInput = evaluateMatchRuleSettings.getEvaluationSet();
				Map<String, String> suspect = evaluationSetInput.getSuspect();
				Map<String, String> candidate = evaluationSetInput.getCandidates().get(0);
				MatchAlgorithm matchAlgorithm;
				double matchScore;
				// The same key array later drives buildAlgorithmEvaluationOutput, so fields come
				// out in the order in which they were scored.
				Object[] fieldNames = suspect.keySet().toArray();
				for (Object field : fieldNames) {
					for (Algorithm config : algorithms) {
						// Obtained per field and algorithm, then configured from that entry's
						// options when it accepts options.
						matchAlgorithm = this.algorithmsFactory.createMatchAlgorithm(config.getName());
						if (matchAlgorithm instanceof ConfigurableMatchAlgorithm) {
							((ConfigurableMatchAlgorithm) matchAlgorithm).configure(config.getOptions());
						}
						matchScore = matchAlgorithm.compare(suspect.get(field), candidate.get(field));
						// Scores go into one flat list, field-major: with fields A and B and
						// algorithms X, Y and Z the list is AX, AY, AZ, BX, BY, BZ. Math.round
						// turns 87.5 into the text "88".
						evaluationSet.addAlgorithmScore(Long.toString(Math.round(matchScore)));
					}
				}

				// toString(2) indents the JSON by two spaces.
				return XML.toJSONObject(buildAlgorithmEvaluationOutput(evaluationSet, algorithms, candidate, suspect, fieldNames).asXML())
						.toString(2);
			} else {

				// Turns the JSON-bound rule into the matcher's Type tree; this is the only step
				// that may make queryMgr create its delegate.
				Type rootType = new MatchRuleTypeConverter(queryMgr).convert(evaluateMatchRuleSettings.getMatchRule());
				StageOptions stageOptions = new StageOptions();
				stageOptions.setAddDetailedMatchInfo(true);
				NonDroolsMatcher matcher = new NonDroolsMatcher(rootType, stageOptions);
				FDMatcherListener matcherListener = new FDMatcherListener();
				// The listener is added before match, so it receives matchStarted, which clears
				// its maps, and then the rule and algorithm events of this one match.
				matcher.addMatcherListener(matcherListener);
				EvaluationSetInput evaluationSetInput = evaluateMatchRuleSettings.getEvaluationSet();
				Map<String, String> suspect = evaluationSetInput.getSuspect();
				Map<String, String> candidate = evaluationSetInput.getCandidates().get(0);
				matcher.match(suspect, candidate);
				// Each suspect field with both values, for the Fields element of the result.
				for (Map.Entry<String, String> field : suspect.entrySet()) {
					evaluationSet.addFieldName(field.getKey());
					evaluationSet.addSuspect(field.getValue());
					evaluationSet.addCandidate(candidate.get(field.getKey()));
				}
				// The listener's maps are handed over uncopied; the listener belongs to this
				// request, so nothing else changes them afterwards.
				evaluationSet.setRulesMetaDataMap(matcherListener.getMetaDataMap());
				evaluationSet.setIsIgnoredMap(matcherListener.getIsIgnoredMap());
				evaluationSet.setIsMatchMap(matcherListener.getIsMatchMap());
				evaluationSet.setRulesMetaData(matcher.getRuleMetaData());

				return XML.toJSONObject(xmlBuilder.buildMatcherRulesXML(evaluationSet).asXML()).toString(2);
			}

		} catch (Exception e) {
			// A WebApplicationException built from a cause alone yields a 500 response.
			throw new WebApplicationException(e);
		} finally {
			// Runs on success and on failure.
			queryMgr.release();
		}
	}

	/**
	 * Rebuilds the pairing of fields and scores by walking fields and algorithms in the same
	 * nesting order used when scoring, with k as a running index into the flat list; with three
	 * algorithms, field 1 and algorithm 2 read scores.get(5). Changing either loop order misaligns
	 * the scores.
	 */
	private Element buildAlgorithmEvaluationOutput(EvaluationSet resultsSet, List<Algorithm> algorithms,
			Map<String, String> candidates, Map<String, String> suspects, Object[] fields) {
		Document root = DocumentHelper.createDocument();
		Element tagResultSet = root.addElement("ResultSet");
		Element tagField, tagFields, tagScores;
		tagFields = tagResultSet.addElement("Fields");
		List<String> scores = resultsSet.getAlgorithmScores();
		int k = 0;
		for (Object field : fields) {
			tagField = tagFields.addElement("Field").addAttribute("name", (String) field).addAttribute("suspect", suspects.get(field))
					.addAttribute("candidate", candidates.get(field));
			tagScores = tagField.addElement("Scores");
			for (Algorithm algorithmConfig : algorithms) {
				tagScores.addElement("Algorithm").addAttribute("name", algorithmConfig.getName()).addAttribute("score", scores.get(k));
				k++;
			}

		}
		// Returns the root element, not the Document; the caller serialises it with asXML.
		return tagResultSet;
	}

	/**
	 * Provides a simple {@link DisposableQueryManager} implementation that
	 * avoids the creation of a {@link DisposableQueryManager} instance until it
	 * is really required.
	 */
	private static final class DelegatingQueryManager implements DisposableQueryManager {

		/**
		 * Null until the first getQuery call.
		 */
		private DisposableQueryManager delegate = null;

		@Override
		public Query getQuery(String queryName) {
			return getDelegate().getQuery(queryName);
		}

		private DisposableQueryManager getDelegate() {
			if (delegate == null) {
				// Created on first use from the platform ServiceManager, then reused for later
				// queries.
				delegate = ServiceManager.getInstance().createDisposableQueryManager();
			}
			return delegate;
		}

		@Override
		public void release() {
			// Nothing to release when no query was ever requested.
			if (delegate != null) {
				delegate.release();
			}
		}
	}

	/**
	 * Records the rounded score of each rule and algorithm in one match, plus each rule's ignored
	 * and match flags, all keyed by the event metadata objects.
	 */
	private static final class FDMatcherListener implements MatcherListener {

		private double score = 0;
		private Map<RuleMetaData, Boolean> isMatchMap = new HashMap<RuleMetaData, Boolean>();
		/**
		 * Object keys because algorithm and rule metadata share this map.
		 */
		private Map<Object, Integer> currentMetaDataMap = new HashMap<Object, Integer>();
		private Map<RuleMetaData, Boolean> isIgnoredMap = new HashMap<RuleMetaData, Boolean>();

		@Override
		public void matchStarted(MatcherEvent event) {
			// Clearing here leaves only the latest match's results in the maps.
			this.currentMetaDataMap.clear();
			this.isIgnoredMap.clear();
			this.isMatchMap.clear();

		}

		@Override
		public boolean isDetailedListeningEnabled() {
			return true;
		}

		@Override
		public void algorithmExecuted(AlgorithmExecutedEvent event) {
			// Rounded to a whole number, so 72.4 becomes 72; a later event with the same metadata
			// replaces the earlier value.
			this.currentMetaDataMap.put(event.getAlgorithmMetaData(), (int) Math.round(event.getScore()));
		}

		@Override
		public void ruleExecuted(RuleExecutedEvent event) {
			this.currentMetaDataMap.put(event.getRuleMetaData(), (int) Math.round(event.getScore()));
			this.isIgnoredMap.put(event.getRuleMetaData(), event.isIgnored());
			this.isMatchMap.put(event.getRuleMetaData(), event.isMatch());
		}

		@Override
		public void matchFinished(MatchFinishedEvent event) {
			// Rounded but kept as a double, so 91.6 is stored as 92.0.
			this.score = Math.round(event.getScore());
		}

		public double getScore() {
			return this.score;
		}

		/**
		 * Returns the live map, not a copy; a later matchStarted would also clear what a caller
		 * holds.
		 */
		public Map<Object, Integer> getMetaDataMap() {
			return this.currentMetaDataMap;
		}

		public Map<RuleMetaData, Boolean> getIsIgnoredMap() {
			return this.isIgnoredMap;
		}

		public Map<RuleMetaData, Boolean> getIsMatchMap() {
			return this.isMatchMap;
		}

	}

}
