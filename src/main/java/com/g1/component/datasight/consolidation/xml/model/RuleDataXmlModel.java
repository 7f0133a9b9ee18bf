/*
 * Holds the rule name and whether the rule is custom. Both are written as attributes named after
 * the fields, name and isCustomRule.
 */
package com.g1.component.datasight.consolidation.xml.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class RuleDataXmlModel {

	@XmlAttribute
	private String name;

	@XmlAttribute
	private boolean isCustomRule;

	public RuleDataXmlModel(String name, boolean isCustomRule) {
		this.name = name;
		this.isCustomRule = isCustomRule;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The accessors drop the is prefix, but the attribute keeps it because binding uses the field
	 * name isCustomRule.
	 */
	public boolean isCustomRule() {
		return isCustomRule;
	}

	public void setCustomRule(boolean customRule) {
		isCustomRule = customRule;
	}
}
