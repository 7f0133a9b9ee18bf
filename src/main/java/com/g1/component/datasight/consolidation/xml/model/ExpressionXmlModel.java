/*
 * Abstract base of the And and Or expression elements. @XmlSeeAlso adds both subclasses to any
 * JAXB context that knows this type, which the condition's element-ref list needs in order to name
 * them.
 */
package com.g1.component.datasight.consolidation.xml.model;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement
@XmlSeeAlso({
		AndExpressionXmlModel.class,
		OrExpressionXmlModel.class
})
public abstract class ExpressionXmlModel {

	public ExpressionXmlModel() {
	}

}
