/*
 * Holds a single string that JAXB reads and writes as the value attribute of its element, such as
 * the Accumulate child of an Action.
 */
package com.g1.component.datasight.consolidation.xml.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AccumulateXmlModel {

	/**
	 * Field access binds this field directly, and a null value leaves the attribute out of the
	 * output.
	 */
	@XmlAttribute(name = "value")
	private String value;

	public AccumulateXmlModel() {
	}

	public AccumulateXmlModel(String value) {
		this.value = value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
