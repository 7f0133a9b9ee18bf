package com.g1.component.datasight.consolidation.xml.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The group field, and whether rows are sorted on it ("true" or "false").
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class GroupIDXmlModel {

	@XmlAttribute(name = "value")
	private String value;

	/**
	 * Kept as text; "true" or "false" is written as given, not parsed.
	 */
	@XmlAttribute(name = "sort")
	private String sort;

	/**
	 * Needed by JAXB when reading; both attributes start out null.
	 */
	public GroupIDXmlModel() {
	}

	/**
	 * Used when writing; both strings are written as given.
	 */
	public GroupIDXmlModel(String value, String sort) {
		this.value = value;
		this.sort = sort;
	}
}
