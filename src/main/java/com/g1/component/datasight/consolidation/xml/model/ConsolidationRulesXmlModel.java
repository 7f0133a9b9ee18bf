/*
 * Wraps exactly one Rule child inside a Rules element; a settings element repeats this wrapper for
 * each rule.
 */
package com.g1.component.datasight.consolidation.xml.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ConsolidationRulesXmlModel {

	@XmlElement(name = "Rule")
	private ConsolidationRuleXmlModel rule;

	public void setRule(ConsolidationRuleXmlModel rule) {
		this.rule = rule;
	}
}
