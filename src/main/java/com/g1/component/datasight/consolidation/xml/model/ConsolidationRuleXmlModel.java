/*
 * Binds one Rule element whose If blocks are written as repeated If children in list order; an
 * empty or null list writes none.
 */
package com.g1.component.datasight.consolidation.xml.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ConsolidationRuleXmlModel {

	@XmlElement(name = "If")
	private List<IfExpressionXmlModel> ifExpressions;

	public void setIfExpressions(List<IfExpressionXmlModel> ifExpressions) {
		this.ifExpressions = ifExpressions;
	}
}
