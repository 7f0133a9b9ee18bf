/*
 * Gives batch matcher settings the logical type name "CompositeSettings", with the intraflow
 * matcher configuration as its only JSON property, "MatcherSettings". The derived accessors (XML
 * string, group-by and express key fields, window size, cache sizes, stream compression and sort
 * overrides) are ignored, so they never appear as extra JSON keys.
 */
package com.g1.component.datasight.matcher.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.g1.component.datasight.matcher.intraflow.IntraflowMatcherConfiguration;
import com.g1.dcg.stage.sort.SortColumn;

import java.util.List;

/**
 * InterflowMatcherStageSettingsMixin uses the same type name, so the name alone does not tell
 * these two apart in JSON.
 */
@JsonTypeName("CompositeSettings")
public class BatchMatcherSettingsMixin {

    @JsonProperty("MatcherSettings")
    private IntraflowMatcherConfiguration configuration;

    @JsonIgnore String getSettingXMLString(){return null;}
    @JsonIgnore String getGroupByField() {return null;}
    @JsonIgnore String getExpressKeyField(){return null;}
    @JsonIgnore int getSlidingWindowSize() {return 0;}

    @JsonIgnore
    public int getInternalCacheSize() {
        return 0;
    }

    @JsonIgnore
    public int getExternalCacheSize() {
        return 0;
    }
    @JsonIgnore
    public boolean isUseCompressedStream() {
        return false;
    }

    @JsonIgnore
    public boolean isOverrideSortConfiguration() {
        return false;
    }

    @JsonIgnore
    public List<SortColumn> getSortColumns() {
        return null;
    }
}
