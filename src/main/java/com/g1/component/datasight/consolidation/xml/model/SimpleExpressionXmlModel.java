/*
 * Binds one test inside an And or Or expression, made of four child elements: TestField, Operator,
 * DataType and Value. Each part is set through its own setter, and a part left null is not
 * written.
 */
package com.g1.component.datasight.consolidation.xml.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SimpleExpressionXmlModel {

	/**
	 * The tested field comes from TestFieldXmlModel's value and numeric attributes.
	 */
	@XmlElement(name = "TestField")
	private TestFieldXmlModel testFieldXmlModel;

	/**
	 * Operator carries the operator text and its handleMultipleMostCommon option.
	 */
	@XmlElement(name = "Operator")
	private OperatorXmlModel operatorXmlModel;

	@XmlElement(name = "DataType")
	private DataTypeXmlModel dataTypeXmlModel;

	@XmlElement(name = "Value")
	private ValueXmlModel valueXmlModel;

	public void setTestFieldXmlModel(TestFieldXmlModel testFieldXmlModel) {
		this.testFieldXmlModel = testFieldXmlModel;
	}

	public void setOperatorXmlModel(OperatorXmlModel operatorXmlModel) {
		this.operatorXmlModel = operatorXmlModel;
	}

	public void setDataTypeXmlModel(DataTypeXmlModel dataTypeXmlModel) {
		this.dataTypeXmlModel = dataTypeXmlModel;
	}

	public void setValueXmlModel(ValueXmlModel valueXmlModel) {
		this.valueXmlModel = valueXmlModel;
	}
}
