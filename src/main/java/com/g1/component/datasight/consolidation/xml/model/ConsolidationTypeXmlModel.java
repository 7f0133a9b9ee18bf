/*
 * Carries the consolidation type and a count as the value and count attributes of the
 * ConsolidationType element.
 */
package com.g1.component.datasight.consolidation.xml.model;

import com.g1.component.consolidation.api.settings.ConsolidationType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ConsolidationTypeXmlModel {

	/**
	 * The enum is bound as an attribute through JAXB's enum mapping of ConsolidationType.
	 */
	@XmlAttribute(name = "value")
	private ConsolidationType consolidationType;

	/**
	 * The count is kept as a string, so whatever text is set is written unchanged, with no numeric
	 * check.
	 */
	@XmlAttribute(name = "count")
	private String count;

	public void setConsolidationType(ConsolidationType consolidationType) {
		this.consolidationType = consolidationType;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
