/*
 * Adds four Boolean flags to the rule configuration keys. They default to false, except
 * CustomMatchRule, which defaults to true.
 */
package com.g1.component.datasight.matcher.json.mixin;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MatcherConfigurationMixin extends MatchRuleConfigurationMixin {
    @JsonProperty("GenerateMatchInfo")
    private Boolean generateMatchInfo = false;
    @JsonProperty("OutputDetailedMatchInfo")
    private Boolean outputDetailedMatchInfo = false;
    @JsonProperty("MatchAnalysis")
    private Boolean matchAnalysis = false;
    @JsonProperty("CustomMatchRule")
    private Boolean customMatchRule = true;
}
