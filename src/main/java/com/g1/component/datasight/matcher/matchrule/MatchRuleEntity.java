/*
 * Persisted match rule keyed by name, holding the rule XML, a read-only flag, a creator and
 * creation and edit timestamps. It is mapped both as a persistence node and as a JAXB element read
 * through its getters and setters. The XML is schema-checked by MatchRuleValidator whenever it is
 * set through setRuleXML or the three-argument constructor.
 */
package com.g1.component.datasight.matcher.matchrule;

import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@NodeEntity(name = "amm_match_rules")
@XmlRootElement(name = "matchRule")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MatchRuleEntity implements Serializable {

	@Id
	                    private String				name;

	/**
	 * Stored as the bytes from String.getBytes(), which use the platform default charset;
	 * getRuleXML decodes them with the same default.
	 */
	@Property
	                    private byte[]				ruleXML;

	@Property
	                    private boolean				readOnly;

	@Property
	                    private String				createdBy;

	@Property
	                    private long				createdOn;

	@Property
	                    private long				lastEdited;

	public MatchRuleEntity() {
	}

	/**
	 * createdBy stays null and createdOn and lastEdited stay 0 until their setters are called.
	 */
	public MatchRuleEntity(String name, String ruleXML, boolean readOnly) throws MatchRuleException {
		this.name = name;
		setRuleXML(ruleXML);
		this.readOnly = readOnly;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRuleXML() {
		return new String(this.ruleXML);
	}

	public void setRuleXML(String ruleXML) throws MatchRuleException {
		// Validation runs first, so XML that fails the schema throws MatchRuleException and leaves
		// the previous bytes in place.
		new MatchRuleValidator().validateMatchRuleXMl(ruleXML);
		this.ruleXML = ruleXML.getBytes();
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

	public boolean isReadOnly() {
		return this.readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
}
