/*
 * Jackson annotations for matcher stage settings. Only the rule name is a JSON property, under
 * "Name". The type tree, stage options, query manager, custom-rule flag and each lookup method are
 * marked ignored, so they are neither written nor read. The method bodies return placeholders;
 * only their signatures matter, so that each annotation lines up by name with a member of the
 * annotated class.
 */
package com.g1.component.datasight.matcher.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.cdq.platform.datamanager.QueryManager;
import com.g1.component.datasight.matcher.matchrule.runtime.MatchRuleRuntimeException;
import com.g1.component.datasight.matcher.matchrule.runtime.MatchRuleRuntimeManager;
import com.g1.component.datasight.matcher.xml.MatcherConfiguration;
import com.g1.component.datasight.matcher.xml.MatcherSettings;
import com.g1.component.matcher.Matcher;
import com.g1.component.matcher.rulesengine.StageOptions;
import com.g1.component.matcher.rulesengine.Type;

import java.util.Map;

public abstract class AbstractMatcherSettingsMixin {

    /**
     * These runtime fields are built in code rather than read from JSON, so keeping them ignored
     * stops them from showing up as JSON properties.
     */
    @JsonIgnore protected Type rootType = null;
    @JsonIgnore protected StageOptions stageOptions = new StageOptions();
    @JsonIgnore private QueryManager queryMgr = null;
    @JsonIgnore protected boolean isCustomRule = true;

    @JsonProperty("Name")
    protected String matchRuleName;

    /**
     * Abstract, so every concrete subclass must supply an override;
     * InterflowMatcherStageSettingsMixin does.
     */
    @JsonIgnore
    abstract protected MatcherConfiguration getMatcherConfiguration();
    @JsonIgnore public Matcher getMatcher(Map<String, String> map, MatchRuleRuntimeManager matchRuleRuntimeManager) throws MatchRuleRuntimeException {return null;}
    @JsonIgnore protected Type getRootType(MatcherSettings settings){return null;}
    @JsonIgnore private Type getCustomMatchRule(String name) throws MatchRuleRuntimeException {return null;}
    @JsonIgnore private Type getTypeFromRule(String s, MatchRuleRuntimeManager matchRuleRuntimeManager) throws MatchRuleRuntimeException {return null;}
    @JsonIgnore private QueryManager getQueryMgr(){return null;}
}
