/*
 * Binds one "value" attribute through direct field access; the class has no getter.
 */
package com.g1.component.datasight.consolidation.xml.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * DataType of a simple expression: one "value" attribute.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DataTypeXmlModel {

	@XmlAttribute(name = "value")
	private String value;

	/**
	 * JAXB uses this no-argument constructor when reading.
	 */
	public DataTypeXmlModel() {
	}

	/**
	 * A null value leaves the attribute out of the written XML.
	 */
	public DataTypeXmlModel(String value) {
		this.value = value;
	}
}
