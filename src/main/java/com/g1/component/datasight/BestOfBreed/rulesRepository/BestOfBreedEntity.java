/*
 * Holds one stored Best of Breed rule set: a template rule set and a Best of Breed rule set, plus
 * read-only, creator and timestamp metadata. The two rule sets are persisted only as JSON strings.
 * The ConsolidationRules fields carry no @Property, so the repository managers rebuild them from
 * those strings when reading and serialize them back before writing. The rule name is the
 * persistence id.
 */
package com.g1.component.datasight.BestOfBreed.rulesRepository;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.g1.component.consolidation.ConsolidationRules;
import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@NodeEntity
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class BestOfBreedEntity implements Serializable {

    /**
     * Working object form of the rule set, which the managers keep in step with
     * bestOfBreedRulesAsJson; it is left out of XML binding.
     */
    @XmlTransient
    private ConsolidationRules bestOfBreedRules;

    @XmlTransient
    private ConsolidationRules templateRules;

    /**
     * Only the SOAP manager fills this, with a generated XML rendering; it is hidden from JSON and
     * is not a persisted property.
     */
    @JsonIgnore
    private String ruleXml;

    @Id
    private String name;

    /**
     * Persisted JSON form, hidden from both JSON and XML output so that only the object form is
     * exposed through them.
     */
    @XmlTransient
    @JsonIgnore
    @Property
    private String bestOfBreedRulesAsJson;

    @XmlTransient
    @JsonIgnore
    @Property
    private String templateRulesAsJson;

    /**
     * When true, the managers refuse update and delete, and the SOAP listings skip the rule.
     */
    @Property
    private boolean readOnly;

    @Property
    private String createdBy;

    /**
     * Milliseconds since the epoch, as produced by Date.getTime in the managers; lastEdited uses
     * the same unit.
     */
    @Property
    private long createdOn;

    @Property
    private long lastEdited;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ConsolidationRules getBestOfBreedRules() {
        return bestOfBreedRules;
    }

    public void setBestOfBreedRules(ConsolidationRules bestOfBreedRules) {
        this.bestOfBreedRules = bestOfBreedRules;
    }

    public ConsolidationRules getTemplateRules() {
        return templateRules;
    }

    public void setTemplateRules(ConsolidationRules templateRules) {
        this.templateRules = templateRules;
    }

    public String getBestOfBreedRulesAsJson() {
        return bestOfBreedRulesAsJson;
    }

    public void setBestOfBreedRulesAsJson(String bestOfBreedRulesAsJson) {
        this.bestOfBreedRulesAsJson = bestOfBreedRulesAsJson;
    }

    public String getTemplateRulesAsJson() {
        return templateRulesAsJson;
    }

    public void setTemplateRulesAsJson(String templateRulesAsJson) {
        this.templateRulesAsJson = templateRulesAsJson;
    }

    public long getCreatedOn() { return createdOn; }

    public void setCreatedOn(long createdOn) { this.createdOn = createdOn; }

    public long getLastEdited() { return lastEdited; }

    public void setLastEdited(long lastEdited) { this.lastEdited = lastEdited; }

    public boolean isReadOnly() { return readOnly; }

    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }

    public String getCreatedBy() { return createdBy; }

    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }

    public String getRuleXml() { return ruleXml; }

    public void setRuleXml(String ruleXml) { this.ruleXml = ruleXml; }
}
