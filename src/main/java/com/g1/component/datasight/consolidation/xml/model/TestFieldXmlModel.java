/*
 * Describes the field that a simple expression tests, as two string attributes, value and numeric,
 * on the TestField element.
 */
package com.g1.component.datasight.consolidation.xml.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class TestFieldXmlModel {

	@XmlAttribute(name = "value")
	private String value;

	/**
	 * numeric is a string, not a boolean, so any text set here is written unchanged; null omits
	 * the attribute.
	 */
	@XmlAttribute(name = "numeric")
	private String numeric;

	public TestFieldXmlModel() {
	}

	/**
	 * Sets both attributes at once; passing null for either leaves that attribute out.
	 */
	public TestFieldXmlModel(String value, String numeric) {
		this.value = value;
		this.numeric = numeric;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setNumeric(String numeric) {
		this.numeric = numeric;
	}
}
