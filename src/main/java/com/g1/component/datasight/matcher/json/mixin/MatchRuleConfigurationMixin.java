/*
 * Gives the rule configuration the type name "MatcherSettings". The rule types and rule settings
 * are read and written through the fields, under "MatcherRuleType" and "MatcherRuleSettings".
 */
package com.g1.component.datasight.matcher.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.g1.component.datasight.matcher.xml.RuleSettings;
import com.g1.component.datasight.matcher.xml.RuleType;

import java.util.List;

@JsonTypeName("MatcherSettings")
public class MatchRuleConfigurationMixin {

    @JsonProperty("MatcherRuleType")
    private List<RuleType> types;

    @JsonProperty("MatcherRuleSettings")
    private List<RuleSettings> settings;

    /**
     * The getters are ignored so the lists are not written twice, and the computed root type never
     * becomes a key.
     */
    @JsonIgnore public RuleType getRootType() {return null;}
    @JsonIgnore public List<RuleSettings> getSettings(){return null;}
    @JsonIgnore public List<RuleType> getTypes(){return null;}

}
