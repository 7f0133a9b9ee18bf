/*
 * Binds one If element: a Condition holding the tested expressions, followed by one Action element
 * for each item in the actions list.
 */
package com.g1.component.datasight.consolidation.xml.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class IfExpressionXmlModel {

	@XmlElement(name = "Condition")
	private ConditionXmlModel condition;

	/**
	 * Actions keep list order as repeated Action children; a null list writes none.
	 */
	@XmlElement(name = "Action")
	private List<ActionXmlModel> actions;

	public void setCondition(ConditionXmlModel condition) {
		this.condition = condition;
	}

	public void setActions(List<ActionXmlModel> actions) {
		this.actions = actions;
	}
}
