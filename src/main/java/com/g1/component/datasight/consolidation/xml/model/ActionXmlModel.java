/*
 * Groups the parts of one rule action into a JAXB element with up to four children:
 * BuildFromDataType, BuildFromField, BuildToField and Accumulate. Each child wraps one value
 * attribute. Every field is bound through its own @XmlElement annotation, and a null part is not
 * written, so any subset of the four can appear.
 */
package com.g1.component.datasight.consolidation.xml.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ActionXmlModel {

	@XmlElement(name = "BuildFromDataType")
	private BuildFromDataTypeXmlModel buildFromDataTypeXmlModel;

	@XmlElement(name = "BuildFromField")
	private BuildFromFieldXmlModel buildFromFieldXmlModel;

	@XmlElement(name = "BuildToField")
	private BuildToFieldXmlModel buildToFieldXmlModel;

	@XmlElement(name = "Accumulate")
	private AccumulateXmlModel accumulateXmlModel;

	public ActionXmlModel() {
	}

	/**
	 * Sets all four parts at once; passing null for one leaves that child element out, for example
	 * an action with only BuildToField and Accumulate set.
	 */
	public ActionXmlModel(BuildFromDataTypeXmlModel buildFromDataTypeXmlModel, BuildFromFieldXmlModel buildFromFieldXmlModel, BuildToFieldXmlModel buildToFieldXmlModel, AccumulateXmlModel accumulateXmlModel) {
		this.buildFromDataTypeXmlModel = buildFromDataTypeXmlModel;
		this.buildFromFieldXmlModel = buildFromFieldXmlModel;
		this.buildToFieldXmlModel = buildToFieldXmlModel;
		this.accumulateXmlModel = accumulateXmlModel;
	}

	public void setBuildFromDataTypeXmlModel(BuildFromDataTypeXmlModel buildFromDataTypeXmlModel) {
		this.buildFromDataTypeXmlModel = buildFromDataTypeXmlModel;
	}

	public void setBuildFromFieldXmlModel(BuildFromFieldXmlModel buildFromFieldXmlModel) {
		this.buildFromFieldXmlModel = buildFromFieldXmlModel;
	}

	public void setBuildToFieldXmlModel(BuildToFieldXmlModel buildToFieldXmlModel) {
		this.buildToFieldXmlModel = buildToFieldXmlModel;
	}

	public void setAccumulateXmlModel(AccumulateXmlModel accumulateXmlModel) {
		this.accumulateXmlModel = accumulateXmlModel;
	}
}
