/*
 * In-memory form of a stored match rule in which the rule XML is replaced by a parsed MatchRule
 * object. The name, read-only flag, creator and timestamps are copied across unchanged. Conversion
 * runs one way only, from a MatchRuleEntity; nothing here turns the object back into XML.
 */
package com.g1.component.datasight.matcher.matchrule;

import com.g1.component.datasight.common.UnmarshallUtil;
import com.g1.component.datasight.matcher.xml.MatchRuleConfiguration;
import com.g1.component.datasight.matcher.xml.MatchRuleConverter;
import com.g1.component.datasight.matcher.xml.MatcherSettings;
import com.g1.component.matcher.matchrule.MatchRule;

public class MatchRuleEntityExt {

	private String		name;
	private MatchRule	matchRule;
	private boolean		readOnly;
	private String		createdBy;
	private long		createdOn;
	private long		lastEdited;

	public MatchRuleEntityExt() {
	}

	public MatchRuleEntityExt(MatchRuleEntity matchRuleEntity) throws Exception {
		this.name = matchRuleEntity.getName();
		this.readOnly = matchRuleEntity.isReadOnly();
		// This takes two steps: the XML is unmarshalled into a MatchRuleConfiguration, then
		// MatchRuleConverter builds the MatchRule from it. A failure in either step propagates as
		// the constructor's checked Exception.
		MatcherSettings matcherSettings = (MatchRuleConfiguration) UnmarshallUtil.unmarshall(matchRuleEntity.getRuleXML(),
						MatchRuleConfiguration.class);
		this.matchRule = MatchRuleConverter.convert(matcherSettings);
		this.createdBy = matchRuleEntity.getCreatedBy();
		this.createdOn = matchRuleEntity.getCreatedOn();
		this.lastEdited = matchRuleEntity.getLastEdited();
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public MatchRule getMatchRule() {
		return this.matchRule;
	}

	public void setMatchRule(MatchRule matchRule) throws MatchRuleException {
		this.matchRule = matchRule;
	}

	public boolean isReadOnly() {
		return this.readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getCreatedBy() {
		return this.createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public long getCreatedOn() {
		return this.createdOn;
	}

	public void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}

	public long getLastEdited() {
		return this.lastEdited;
	}

	public void setLastEdited(long lastEdited) {
		this.lastEdited = lastEdited;
	}

}
