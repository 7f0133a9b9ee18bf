/*
 * Binds one ConsolidationSettings element. Its children are written in the fixed propOrder
 * sequence: ConsolidationType, GroupID, sortConfiguration, Backtrack, GroupActions, then the Rules
 * entries. Each child is a separate model object set through its own setter. The propOrder entries
 * must match the field names exactly, or building the JAXB context fails.
 */
package com.g1.component.datasight.consolidation.xml.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents the set of settings associated with the processing and consolidation rules.
 * This set contains the consolidation type, groupIdentifier settings, sorting, backtracking,
 * group actions and consolidation rules.
 * <p>
 * A consolidation configuration may contain more than one consolidation setting.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"consolidationTypeXmlModel",
	"groupIDXmlModel",
	"sortConfigurationXmlModel",
	"backtrackXmlModel",
	"groupActionsXmlModel",
	"rules"
})
@XmlRootElement(name = "ConsolidationSettings")
public class ConsolidationSettingsXmlModel {

	@XmlElement(name = "ConsolidationType")
	private ConsolidationTypeXmlModel consolidationTypeXmlModel;

	@XmlElement(name = "GroupID")
	private GroupIDXmlModel groupIDXmlModel;

	// This element name starts in lower case, unlike its siblings, and readers of the XML expect
	// that exact spelling.
	@XmlElement(name = "sortConfiguration")
	private SortConfigurationXmlModel sortConfigurationXmlModel;

	// Backtrack is written as an element whose enabled and fieldName values are attributes.
	@XmlElement(name = "Backtrack")
	private BacktrackXmlModel backtrackXmlModel;

	// required = true marks GroupActions as mandatory in any schema generated from these classes.
	@XmlElement(name = "GroupActions", required = true)
	private GroupActionsXmlModel groupActionsXmlModel;

	// Each list item becomes its own Rules element with no enclosing wrapper; the items keep list
	// order after the other children.
	@XmlElement(name = "Rules")
	private List<ConsolidationRulesXmlModel> rules;

	public void setConsolidationTypeXmlModel(ConsolidationTypeXmlModel consolidationTypeXmlModel) {
		this.consolidationTypeXmlModel = consolidationTypeXmlModel;
	}

	public void setGroupIDXmlModel(GroupIDXmlModel groupIDXmlModel) {
		this.groupIDXmlModel = groupIDXmlModel;
	}

	public void setSortConfigurationXmlModel(SortConfigurationXmlModel sortConfigurationXmlModel) {
		this.sortConfigurationXmlModel = sortConfigurationXmlModel;
	}

	public void setBacktrackXmlModel(BacktrackXmlModel backtrackXmlModel) {
		this.backtrackXmlModel = backtrackXmlModel;
	}

	public void setGroupActionsXmlModel(GroupActionsXmlModel groupActionsXmlModel) {
		this.groupActionsXmlModel = groupActionsXmlModel;
	}

	public void setRules(List<ConsolidationRulesXmlModel> rules) {
		this.rules = rules;
	}
}
