/*
 * Jackson mix-in for best-of-breed settings. Each bare @JsonProperty uses the field name itself as
 * the JSON key, so isCustomRule is read and written as isCustomRule.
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
public class BestOfBreedSettingsMixin {

    @JsonProperty
    private String ruleName;
    @JsonProperty
    private boolean isCustomRule;
    @JsonProperty
    private ConsolidationType ruleTypeTemplate;
    @JsonProperty
    private ConsolidationType ruleTypeBestOfBreed;
    @JsonProperty
    private boolean buildTemplate;
    @JsonProperty
    private boolean buildBestOfBreed;
    @JsonProperty
    private ConsolidationRules rulesBestOfBreed;
    @JsonProperty
    private ConsolidationRules rulesTemplate;
    @JsonProperty
    private String groupID;
    /**
     * internalCacheSize, externalCacheSize and useCompressedStream must keep the spellings used by
     * the ConsolidationConstants keys.
     */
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
     * settingXML is ignored here and in the duplicate-posting mixin, but FilterSettingsMixin maps
     * it as a property.
     */
    @JsonIgnore
    private String settingXML;
    @JsonProperty
    private boolean isBacktrackingEnabled;
    @JsonProperty
    private String backtrackingFieldName;

}
