/*
 * Holds a test operator and its handleMultipleMostCommon option as two string attributes. Unlike
 * most models here it has getters as well as setters. It has no @XmlRootElement and appears as a
 * child element, such as Operator in a simple expression.
 */
package com.g1.component.datasight.consolidation.xml.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class OperatorXmlModel {

	@XmlAttribute(name = "value")
	private String value;

	/**
	 * Stored as a string, so any text is written unchanged; when null the attribute is omitted.
	 */
	@XmlAttribute(name = "handleMultipleMostCommon")
	private String handleMultipleMostCommon;

	public OperatorXmlModel() {
	}

	/**
	 * Leaves handleMultipleMostCommon null, so only the value attribute is written.
	 */
	public OperatorXmlModel(String value) {
		this.value = value;
	}

	public OperatorXmlModel(String value, String handleMultipleMostCommon) {
		this.value = value;
		this.handleMultipleMostCommon = handleMultipleMostCommon;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getHandleMultipleMostCommon() {
		return handleMultipleMostCommon;
	}

	public void setHandleMultipleMostCommon(String handleMultipleMostCommon) {
		this.handleMultipleMostCommon = handleMultipleMostCommon;
	}
}
