/*
 * Holds one grammar's culture id and text as a serializable pair that JAXB binds straight through
 * the fields, the culture id to the culture attribute and the text to the element's body.
 */
package com.g1.component.openparser.domain;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * The grammar text of a domain for one culture ("" for the culture-less grammar).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Grammar implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "culture")
	private String cultureId;
	@XmlValue
	private String value;

	/**
	 * JAXB builds the object through this no-argument constructor before it fills the fields.
	 */
	public Grammar() {
	}

	public Grammar(String cultureId, String value) {
		this.cultureId = cultureId;
		this.value = value;
	}

	public String getCultureId() {
		return cultureId;
	}

	public void setCultureId(String cultureId) {
		this.cultureId = cultureId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
