/*
 * Maps intraflow matcher options to JSON keys, with SlidingWindowSize in place of the interflow
 * duplicate-candidate and unique-candidate keys. It extends nothing, so no rule type, rule setting
 * or match-info key is declared here.
 */
package com.g1.component.datasight.matcher.json.mixin;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.component.datasight.matcher.xml.SortConfiguration;

public class IntraflowMatcherConfigurationMixin {

    @JsonProperty("GroupBy")
    private String groupBy;

    @JsonProperty("Sort")
    private Boolean sort = false;

    @JsonProperty("CollectionNumber")
    private int collectionNumber = 0;

    @JsonProperty("SlidingWindowSize")
    private int slidingWindowSize = 0;

    @JsonProperty("ExpressMatchField")
    private String expressMatchField;

    @JsonProperty("ZeroCollectionNumberForUniques")
    private Boolean zeroCollectionNumberForUniques = true;

    @JsonProperty("sortConfiguration")
    private SortConfiguration sortConfiguration;

    @JsonProperty("OutputMatchRuleName")
    private Boolean outputMatchRuleName = false;
}
