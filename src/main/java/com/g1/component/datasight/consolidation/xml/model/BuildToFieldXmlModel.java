/*
 * Holds one string that JAXB writes and reads as the value attribute of the BuildToField child of
 * an Action.
 */
package com.g1.component.datasight.consolidation.xml.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class BuildToFieldXmlModel {

	@XmlAttribute(name = "value")
	private String value;

	public BuildToFieldXmlModel() {
	}

	public BuildToFieldXmlModel(String value) {
		this.value = value;
	}

	/**
	 * Replaces the attribute text; null removes the attribute from the next output.
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
