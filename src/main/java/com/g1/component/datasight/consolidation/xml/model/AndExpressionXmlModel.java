/*
 * Writes its one SimpleExpression child inside an AndExpression element.
 */
package com.g1.component.datasight.consolidation.xml.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "AndExpression")
public class AndExpressionXmlModel extends ExpressionXmlModel {

	@XmlElement(name = "SimpleExpression")
	private SimpleExpressionXmlModel simpleExpression;

	public void setSimpleExpression(SimpleExpressionXmlModel simpleExpression) {
		this.simpleExpression = simpleExpression;
	}
}
