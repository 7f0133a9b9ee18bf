/*
 * Holds one suspect record and its candidate records as field-name to value maps; the evaluation
 * service compares the suspect only with the first candidate, looking up the suspect's field names
 * in it.
 */
package com.g1.component.datasight.matcher.evaluation;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * FIELD access lets JAXB bind the private maps directly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class EvaluationSetInput {

	private Map<String, String> suspect;
	private List<Map<String, String>> candidates;

	public EvaluationSetInput() {

	}

	public void setCandidates(List<Map<String, String>> candidates) {
		this.candidates = candidates;
	}

	public void setSuspect(Map<String, String> suspect) {
		this.suspect = suspect;
	}

	public List<Map<String, String>> getCandidates() {
		return candidates;
	}

	public Map<String, String> getSuspect() {
		return suspect;
	}
}
