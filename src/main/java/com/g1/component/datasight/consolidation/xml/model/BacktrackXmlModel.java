package com.g1.component.datasight.consolidation.xml.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Backtrack model serves to declare if consolidation must perform backtracking,
 * together with the name of the field the backtracking applies to.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"enabled",
	"fieldName"
})
public class BacktrackXmlModel {

	// A primitive, so an absent attribute reads as false and false is always written.
	@XmlAttribute(name = "enabled")
	private boolean enabled;

	@XmlAttribute(name = "fieldName")
	private String fieldName;

	// Required by JAXB to create instances when reading.
	public BacktrackXmlModel() {
	}

	// Leaves fieldName null, so the fieldName attribute is not written.
	public BacktrackXmlModel(boolean enabled) {
		this.enabled = enabled;
	}

	public BacktrackXmlModel(boolean enabled, String fieldName) {
		this.enabled = enabled;
		this.fieldName = fieldName;
	}
}
