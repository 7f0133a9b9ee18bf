/*
 * Maps a match rule's JSON to a parent or child object and holds the settings both kinds share.
 * Jackson reads "type" to pick the subclass; since the id is an existing property, writing a rule
 * back relies on getType() supplying that property.
 */
package com.g1.component.matcher.matchrule;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A match rule in its JSON form: a parent combining other rules or a child comparing fields. The
 * JSON property "type" ("Parent" or "Child") tells which. Method names are the standardized ones.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type")
@JsonSubTypes({
        // These names must equal the MatchRuleType constants that getType() returns, or a rule
        // written out could not be read back.
        @JsonSubTypes.Type(value = ParentMatchRule.class, name = "Parent"),
        @JsonSubTypes.Type(value = ChildMatchRule.class, name = "Child")})
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MatchRule {

    public enum MatchRuleType {
        Parent, Child
    }

    public enum MatchingMethod {
        ALL_TRUE, ANY_TRUE, THRESHOLD
    }

    public enum ScoringMethod {
        WEIGHTED_AVERAGE, AVERAGE, MAX, MIN
    }

    public enum MissingDataMethod {
        IGNORE_BLANKS, COUNT_AS_ZERO, COUNT_AS_100, COMPARE_BLANKS
    }

    // When the JSON leaves them out, scoring stays weighted average and blanks stay ignored, while
    // threshold and weight stay null.
    private ScoringMethod scoringMethod = ScoringMethod.WEIGHTED_AVERAGE;
    private MissingDataMethod missingDataMethod = MissingDataMethod.IGNORE_BLANKS;
    private boolean matchWhenNotTrue;
    private Double threshold;
    private Double weight;

    public abstract MatchRuleType getType();

    public ScoringMethod getScoringMethod() {
        return scoringMethod;
    }

    public void setScoringMethod(ScoringMethod scoringMethod) {
        this.scoringMethod = scoringMethod;
    }

    public MissingDataMethod getMissingDataMethod() {
        return missingDataMethod;
    }

    public void setMissingDataMethod(MissingDataMethod missingDataMethod) {
        this.missingDataMethod = missingDataMethod;
    }

    public boolean isMatchWhenNotTrue() {
        return matchWhenNotTrue;
    }

    // A JSON null counts as false, just like an absent flag.
    public void setMatchWhenNotTrue(Boolean matchWhenNotTrue) {
        this.matchWhenNotTrue = Boolean.TRUE.equals(matchWhenNotTrue);
    }

    public Double getThreshold() {
        return threshold;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }
}
