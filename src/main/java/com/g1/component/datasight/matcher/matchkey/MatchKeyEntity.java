/*
 * A bean for the persistence API's node entities. The name is the @Id, and matchKeyAsJson,
 * createdBy, createdAt and modifiedAt are @Property fields, while the MatchKey object has no
 * persistence annotation. Apart from the annotations, every member is a plain getter or setter
 * with no checks.
 */
package com.g1.component.datasight.matcher.matchkey;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;
import com.pb.spectrum.matchkeygenerator.MatchKey;

/**
 * Persisted match key keyed by name; the match key itself is stored as its JSON string.
 */
@NodeEntity
public class MatchKeyEntity {

    /**
     * The name is the entity's id, so it is what identifies a stored match key.
     */
    @Id
    private String name;

    /**
     * Not a stored property; the services keep it and matchKeyAsJson in step.
     */
    private MatchKey matchKey;

    /**
     * It is stored as a property but skipped by Jackson in both directions, so JSON output shows
     * the match key only through getMatchKey.
     */
    @JsonIgnore
    @Property
    private String matchKeyAsJson;

    @Property
    private String createdBy;

    /**
     * Both timestamps are primitives and read 0 until a caller sets them.
     */
    @Property
    private long createdAt;

    @Property
    private long modifiedAt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MatchKey getMatchKey() {
        return matchKey;
    }

    public void setMatchKey(MatchKey matchKey) {
        this.matchKey = matchKey;
    }

    public String getMatchKeyAsJson() {
        return matchKeyAsJson;
    }

    public void setMatchKeyAsJson(String matchKeyAsJson) {
        this.matchKeyAsJson = matchKeyAsJson;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }
}
