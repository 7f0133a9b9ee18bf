/*
 * Binds the root ConsolidationConfiguration element. It carries one RuleData child with the rule
 * name and custom flag, then one ConsolidationSettings element for each item in the settings list.
 * Each part can be supplied through a constructor or a setter, and a null part is not written.
 */
package com.g1.component.datasight.consolidation.xml.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ConsolidationConfiguration")
public class ConsolidationConfigurationXmlModel {

	@XmlElement(name = "RuleData")
	private RuleDataXmlModel ruleData;

	@XmlElement(name = "ConsolidationSettings")
	private List<ConsolidationSettingsXmlModel> consolidationSettingsXmlModels;

	public ConsolidationConfigurationXmlModel() {
	}

	/**
	 * Leaves ruleData null, so no RuleData element is produced.
	 */
	public ConsolidationConfigurationXmlModel(List<ConsolidationSettingsXmlModel> consolidationSettingsXmlModels) {
		this.consolidationSettingsXmlModels = consolidationSettingsXmlModels;
	}

	public ConsolidationConfigurationXmlModel(RuleDataXmlModel ruleDataXmlModel,List<ConsolidationSettingsXmlModel> consolidationSettingsXmlModels) {
		this.ruleData = ruleDataXmlModel;
		this.consolidationSettingsXmlModels = consolidationSettingsXmlModels;
	}

	/**
	 * Replaces the whole RuleData child; it takes a RuleDataXmlModel, not a name string.
	 */
	public void setName(RuleDataXmlModel ruleData) {
		this.ruleData = ruleData;
	}

	/**
	 * Each list item becomes a separate ConsolidationSettings element with no wrapper; an empty or
	 * null list writes none.
	 */
	public void setConsolidationSettingsXmlModels(List<ConsolidationSettingsXmlModel> consolidationSettingsXmlModels) {
		this.consolidationSettingsXmlModels = consolidationSettingsXmlModels;
	}
}
