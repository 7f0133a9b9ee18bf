/*
 * Holds one parsing domain as JAXB reads it through the fields: id and readOnly as attributes,
 * description and grammar as elements. getGrammars builds a new map keyed by culture on every
 * call.
 */
package com.g1.component.openparser.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A parsing domain: an id, a description and one grammar a culture.
 */
@XmlRootElement(name = "domain")
@XmlAccessorType(XmlAccessType.FIELD)
public class Domain implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private String id;
	@XmlElement
	private String description;
	/**
	 * When the attribute is absent from the XML, this stays false.
	 */
	@XmlAttribute
	private boolean readOnly;
	@XmlElement(name = "grammar")
	private List<Grammar> grammars = new ArrayList<Grammar>();

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * @return the grammars by lower-case culture id, "" for the culture-less one
	 */
	public Map<String, Grammar> getGrammars() {
		// The map is rebuilt on each call. Culture ids are lower-cased, so "EN-us" and "en-US"
		// share the key "en-us", and a later grammar in the list replaces an earlier one with the
		// same key. A grammar with no culture gets the key "".
		Map<String, Grammar> map = new LinkedHashMap<String, Grammar>();
		for (Grammar grammar : grammars) {
			map.put(grammar.getCultureId() == null ? "" : grammar.getCultureId().toLowerCase(), grammar);
		}
		return map;
	}
}
