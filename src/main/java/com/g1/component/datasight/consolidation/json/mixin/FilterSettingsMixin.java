/*
 * Jackson mix-in for filter settings. Each bare @JsonProperty uses the field name as the JSON key.
 */
package com.g1.component.datasight.consolidation.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.component.consolidation.ConsolidationRules;
import com.g1.component.consolidation.api.settings.ConsolidationType;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterSettingsMixin {

    @JsonProperty
    private ConsolidationRules rulesFilter;
    @JsonProperty
    private String groupID;
    @JsonProperty
    private ConsolidationType ruleType;
    @JsonProperty
    private String count;
    @JsonProperty
    private int internalCacheSize = 0;
    @JsonProperty
    private int externalCacheSize = 0;
    @JsonProperty
    private boolean useCompressedStream = false;
    @JsonProperty
    private boolean overrideSortConfiguration = false;
    @JsonProperty
    private boolean isSortEnabled = true;
    /**
     * Unlike the best-of-breed and duplicate-posting mixins, settingXML is exposed as a JSON
     * property here.
     */
    @JsonProperty
    private String settingXML;

}
