/*
 * Adds the interflow grouping, sorting, collection-number and output options on top of the rule
 * types, rule settings and flags that it inherits from MatcherConfigurationMixin. Every option
 * keeps a default when its key is absent, such as Sort false and ZeroCollectionNumberForUniques
 * true.
 */
package com.g1.component.datasight.matcher.json.mixin;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.component.datasight.matcher.xml.SortConfiguration;

public class InterflowMatcherConfigurationMixin extends MatcherConfigurationMixin {

    @JsonProperty("GroupBy")
    private String groupBy;

    @JsonProperty("Sort")
    private Boolean sort = false;

    @JsonProperty("CollectionNumber")
    private int collectionNumber = 0;

    @JsonProperty("ExpressMatchField")
    private String expressMatchField;

    @JsonProperty("ZeroCollectionNumberForUniques")
    private Boolean zeroCollectionNumberForUniques = true;

    /**
     * This key starts with a lower-case letter, unlike the other keys here, so JSON must spell it
     * exactly "sortConfiguration".
     */
    @JsonProperty("sortConfiguration")
    private SortConfiguration sortConfiguration;

    @JsonProperty("OutputUniqueCandidates")
    private Boolean outputUniqueCandidates = false;

    @JsonProperty("MaxDuplicateCandidatesPerSuspect")
    private int maxDuplicateCandidatesPerSuspect = 0;

    @JsonProperty("OutputMatchRuleName")
    private Boolean outputMatchRuleName = false;
}
