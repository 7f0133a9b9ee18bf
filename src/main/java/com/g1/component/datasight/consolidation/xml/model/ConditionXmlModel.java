/*
 * Holds the ordered list of expressions that one If element tests.
 */
package com.g1.component.datasight.consolidation.xml.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ExpressionXmlModel.class)
public class ConditionXmlModel {

	@XmlElementRef
	private List<ExpressionXmlModel> expressions;

	public void setExpressions(List<ExpressionXmlModel> expressions) {
		this.expressions = expressions;
	}
}
