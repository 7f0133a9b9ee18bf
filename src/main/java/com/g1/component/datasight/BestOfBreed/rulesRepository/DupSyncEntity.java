/*
 * A persistent duplicate sync rule set, keyed by name, that ConsolidationRuleEntityManager stores,
 * finds and filters under the "AMM.Duplicate Sync Rules Management" secured type. The rules come
 * in three forms: a ConsolidationRules object, XML text and the JSON string in rulesAsJson.
 * Nothing in this class keeps these in step, so whoever sets one must update the others.
 */
package com.g1.component.datasight.BestOfBreed.rulesRepository;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.g1.component.consolidation.ConsolidationRules;
import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@NodeEntity
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DupSyncEntity {
    @XmlTransient
    private ConsolidationRules rules;

    /**
     * The rules as XML text, kept out of JSON output.
     */
    @JsonIgnore
    private String ruleXml;

    /**
     * The key that find and remove take, and the id used when READ-filtering lists.
     */
    @Id
    private String name;

    /**
     * The persisted JSON form of the rules, kept out of both XML and JSON output so it is not
     * serialized next to the rules object.
     */
    @XmlTransient
    @JsonIgnore
    @Property
    private String rulesAsJson;

    /**
     * Stored flag; nothing in this class enforces it.
     */
    @Property
    private boolean readOnly;

    @Property
    private String createdBy;

    /**
     * The manager fills the matching BestOfBreedEntity fields from Date.getTime(), which gives
     * epoch milliseconds.
     */
    @Property
    private long createdOn;

    @Property
    private long lastEdited;

    public ConsolidationRules getRules() {
        return rules;
    }

    public void setRules(ConsolidationRules rules) {
        this.rules = rules;
    }

    public String getRuleXml() {
        return ruleXml;
    }

    public void setRuleXml(String ruleXml) {
        this.ruleXml = ruleXml;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRulesAsJson() {
        return rulesAsJson;
    }

    public void setRulesAsJson(String rulesAsJson) {
        this.rulesAsJson = rulesAsJson;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public long getLastEdited() {
        return lastEdited;
    }

    public void setLastEdited(long lastEdited) {
        this.lastEdited = lastEdited;
    }
}
