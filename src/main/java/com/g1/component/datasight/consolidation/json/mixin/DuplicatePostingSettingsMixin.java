/*
 * Jackson mix-in for duplicate-posting settings. Each bare @JsonProperty uses the field name as
 * the JSON key, unknown keys are skipped and null values are omitted.
 */
package com.g1.component.datasight.consolidation.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.component.consolidation.ConsolidationRules;
import com.g1.component.consolidation.api.settings.ConsolidationType;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DuplicatePostingSettingsMixin {

    @JsonProperty
    private ConsolidationRules rulesDuplicatePosting;
    @JsonProperty
    private String groupID;
    @JsonProperty
    private ConsolidationType ruleType;
    @JsonProperty
    private int internalCacheSize;
    @JsonProperty
    private int externalCacheSize;
    @JsonProperty
    private boolean useCompressedStream;
    @JsonProperty
    private boolean overrideSortConfiguration;
    @JsonProperty
    private boolean isSortEnabled;
    /**
     * The raw settings XML is excluded from JSON in both directions.
     */
    @JsonIgnore
    private String settingXML;
}
