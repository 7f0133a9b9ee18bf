/*
 * Request settings that the evaluation service's ObjectMapper reads from the POST body: a match
 * rule or a list of algorithms to test, plus the records to test them on. allAlgo picks the mode:
 * when true only algorithms and evaluationSet are read, otherwise only matchRule and
 * evaluationSet.
 */
package com.g1.component.datasight.matcher.evaluation;

import com.g1.component.datasight.matcher.xml.BooleanAdapter;
import com.g1.component.matcher.matchrule.Algorithm;
import com.g1.component.matcher.matchrule.MatchRule;

import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

public class EvaluateMatchRuleSettings {

	private MatchRule matchRule;
	private EvaluationSetInput evaluationSet;
	private List<Algorithm> algorithms;
	/**
	 * Defaults to false when the JSON omits it, which selects the match-rule path; BooleanAdapter
	 * is a JAXB adapter, and the plain ObjectMapper in the service binds through the setter
	 * instead.
	 */
	@XmlJavaTypeAdapter(BooleanAdapter.class)
	private boolean allAlgo;

	public EvaluateMatchRuleSettings() {

	}

	public boolean isAllAlgo() {
		return allAlgo;
	}

	public void setAllAlgo(boolean allAlgo) {
		this.allAlgo = allAlgo;
	}

	public List<Algorithm> getAlgorithms() {
		return algorithms;
	}

	public void setAlgorithms(List<Algorithm> algorithms) {
		this.algorithms = algorithms;
	}

	public MatchRule getMatchRule() {
		return matchRule;
	}

	public void setMatchRule(MatchRule FDMatchRule) {
		this.matchRule = FDMatchRule;
	}

	public void setEvaluationSet(EvaluationSetInput evaluationSet) {
		this.evaluationSet = evaluationSet;

	}

	public EvaluationSetInput getEvaluationSet() {
		return evaluationSet;
	}
}
