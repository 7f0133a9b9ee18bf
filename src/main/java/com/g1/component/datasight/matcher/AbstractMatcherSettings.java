package com.g1.component.datasight.matcher;

import com.g1.cdq.platform.datamanager.Query;
import com.g1.cdq.platform.datamanager.QueryManager;
import com.g1.component.datasight.common.UnmarshallUtil;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.g1.component.datasight.matcher.matchrule.runtime.MatchRuleRuntimeException;
import com.g1.component.datasight.matcher.matchrule.runtime.MatchRuleRuntimeManager;
import com.g1.component.datasight.matcher.xml.MatchRuleConfiguration;
import com.g1.component.datasight.matcher.xml.MatcherConfiguration;
import com.g1.component.datasight.matcher.xml.MatcherSettings;
import com.g1.component.datasight.matcher.xml.MatcherSettingsTypeConverter;
import com.g1.component.matcher.Matcher;
import com.g1.component.matcher.MatcherException;
import com.g1.component.matcher.matchrule.MatchRule;
import com.g1.component.matcher.matchrule.MatchRuleFactory;
import com.g1.component.matcher.matchrule.MatchRuleTypeConverter;
import com.g1.component.matcher.rulesengine.NonDroolsMatcher;
import com.g1.component.matcher.rulesengine.StageOptions;
import com.g1.component.matcher.rulesengine.Type;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.sort.SortColumn;

import java.util.Map;
import java.util.Objects;

/**
 * The {@link AbstractMatcherSettings} class represents a collection of settings
 * for the matcher components.
 */
public abstract class AbstractMatcherSettings implements Settings {

    /**
     * Stage option naming a repository match rule that overrides the configured one.
     */
    private static final String MATCH_RULE_OPTION_NAME = "MatchRule";
    /**
     * Stage option holding a custom rule as JSON; it takes priority over the MatchRule option.
     */
    private static final String CUSTOM_MATCH_RULE_OPTION_NAME = "CustomMatchRule";

    /**
     * Determines if the detailed match info should be added in the stage options
     */
    private static final String RETURN_DETAILED_MATCH_INFO_OPTION_NAME = "ReturnDetailedMatchInfo";

    /**
     * The default value of usecompressedstream attribute
     */
    protected static final boolean IS_USE_COMPRESSED_STREAM_DEFAULT = false;

    /**
     * The default external cache size
     */
    protected static final int EXTERNAL_CACHE_SIZE_DEFAULT = 0;

    /**
     * The default internal cache size
     */
    protected static final int INTERNAL_CACHE_SIZE_DEFAULT = 0;

    /**
     * The unique name of the matching rule (from the library)
     */
    protected String matchRuleName;

    /** The root match type. This rule type may be a custom rule or may be loaded from repository. */
    protected Type rootType = null;

    /**
     * The stage options for this matcher
     */

    protected StageOptions stageOptions = new StageOptions();
    /**
     * May stay null until setQueryMgr is called; the delegating manager looks it up on every call.
     */
    private QueryManager queryMgr = null;

    /** flag to remember if using custom rule */
    protected boolean isCustomRule = true;

    /**
     * Get the Matcher from the stage properties settings
     * @param properties all the settings from the stage properties
     * @param matchRuleRuntimeManager the manager used to load repository match rules
     * @return the matcher built from the settings
     */
    public Matcher getMatcher(Map<String, String> properties, MatchRuleRuntimeManager matchRuleRuntimeManager) throws MatchRuleRuntimeException {
        // Order of priority: custom JSON, then repository override, then reloading the configured
        // rule, then the stored rootType.
        String customRule = properties.get(CUSTOM_MATCH_RULE_OPTION_NAME);
        String overrideRuleName = properties.get(MATCH_RULE_OPTION_NAME);

        Type baseType = rootType;
        if (customRule != null && customRule.trim().length() > 0) {
            // custom always wins
            baseType = getCustomMatchRule(customRule);
        } else  if (overrideRuleName != null && overrideRuleName.trim().length() > 0) {
            baseType = getTypeFromRule(overrideRuleName, matchRuleRuntimeManager);
        } else if (!isCustomRule) {
            // settings (no customRule, no override) and settings represents config from repo.  Reload.
            baseType = getTypeFromRule(matchRuleName, matchRuleRuntimeManager);
        }  // else custom rule from this.rootType is in place

        // Clone the root type so that we can apply options to it
        Type root = (Type) baseType.clone();
        // Options are applied to a copy so the stored rootType keeps its settings for later calls.
        root.update(properties);

        return new NonDroolsMatcher(root, stageOptions);
    }

    private Type getCustomMatchRule(String customRuleJson) throws MatchRuleRuntimeException {
        MatchRule matchRule;
        try {
            matchRule = MatchRuleFactory.createFromJson(customRuleJson);
        } catch (MatcherException e) {
            throw new MatchRuleRuntimeException(e);
        }

        // The converter gets the delegating manager, so queries resolve against whatever manager
        // is set when they run.
        MatchRuleTypeConverter typeConverter = new MatchRuleTypeConverter(new DelegatingQueryManager());
        return typeConverter.convert(matchRule);
    }

    /**
     * Any failure loading or unmarshalling, including a missing rule, is wrapped in
     * MatchRuleRuntimeException.
     */
    private Type getTypeFromRule(String ruleName, MatchRuleRuntimeManager matchRuleRuntimeManager) throws MatchRuleRuntimeException {
        MatcherSettings matcherSettings;
        try {
            MatchRuleEntity matchRule = matchRuleRuntimeManager.getMatchRule(ruleName);
            if (matchRule == null) {
                // This exception is caught below and wrapped again, so callers see it as the
                // cause.
                throw new MatchRuleRuntimeException("Match rule not found in repository: " + ruleName);
            }

            matcherSettings = (MatchRuleConfiguration) UnmarshallUtil.unmarshall(matchRule.getRuleXML(), MatchRuleConfiguration.class);
        } catch (Exception e) {
            throw new MatchRuleRuntimeException(e);
        }


        // Get the root type
        if (matcherSettings.getTypes().size() <= 0) {
            throw new MatchRuleRuntimeException("No root types configured in repository rule: " + ruleName);
        }
        if (matcherSettings.getTypes().size() > 1) {
            throw new MatchRuleRuntimeException("Multiple roots configured in repository rule: " + ruleName);
        }
        return getRootType(matcherSettings);
    }

    /**
     * Looks at the settings to see if we should be doing match analysis
     * @return whether or not to do match analysis
     */
    public boolean shouldDoMatchAnalysis() {
        return getMatcherConfiguration().isMatchAnalysis();
    }

    protected abstract MatcherConfiguration getMatcherConfiguration();

    private QueryManager getQueryMgr() {
        return queryMgr;
    }

    /**
     * @param queryMgr the query manager used to resolve queries
     */
    public void setQueryMgr(QueryManager queryMgr) {
        this.queryMgr = queryMgr;
    }

    protected Type getRootType(MatcherSettings matcherSettings) {
        MatcherSettingsTypeConverter settingsTypeConverter = new MatcherSettingsTypeConverter(new DelegatingQueryManager());
        return settingsTypeConverter.convert(matcherSettings);
    }

    protected SortColumn createSortColumn(String aColumnName, int aOrder, int aType) {
        SortColumn aSortColumn = new SortColumn();
        aSortColumn.setName(aColumnName);
        aSortColumn.setOrder(aOrder);
        aSortColumn.setType(aType);

        return aSortColumn;
    }

    /**
     * Gets the stage options.
     *
     * @return the stage options
     */
    public StageOptions getStageOptions() {
        return stageOptions;
    }

    /**
     * Delegates each call to the query manager currently set on these settings,
     * so the type converters can be created before the query manager is set.
     */
    protected class DelegatingQueryManager implements QueryManager {
        @Override
        public Query getQuery(String queryFullName) {
            return getQueryMgr().getQuery(queryFullName);
        }
    }

    /**
     * Determines whether or not to include detailed match record attributes in the stage options
     * @param properties all the settings from the stage properties
     */
    public void setOutputDetailedMatchInfo(Map<String, String> properties) {
        String returnDetailedMachInfo = properties.get(RETURN_DETAILED_MATCH_INFO_OPTION_NAME);
        // Only a non-empty value changes the options; any text other than "true", ignoring case,
        // turns both flags off.
        if (returnDetailedMachInfo != null && !returnDetailedMachInfo.isEmpty()) {
            boolean bReturnDetailesMachInfo = Boolean.valueOf(returnDetailedMachInfo).booleanValue();
            stageOptions.setAddDetailedMatchInfo(bReturnDetailesMachInfo);
	        // Detailed match info and basic match info are always set together.
	        stageOptions.setAddMatchInfo(bReturnDetailesMachInfo);
        }
    }

    /**
     * Sets property whether stage is transactional or non-transactional
     * @param nonTransactionalStage - true if stage if non-transactional
     *                                false if stage is transactional
     */
    public void setNonTransactionalStage(boolean nonTransactionalStage) {
        stageOptions.setNonTransactionalStage(nonTransactionalStage);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof AbstractMatcherSettings))
            return false;
        AbstractMatcherSettings that = (AbstractMatcherSettings) o;
        // isCustomRule is hashed but not compared, so settings that differ only in that flag are
        // equal but may hash differently.
        return Objects.equals(matchRuleName, that.matchRuleName) &&
                Objects.equals(rootType, that.rootType) &&
                Objects.equals(stageOptions, that.stageOptions) &&
                Objects.equals(queryMgr, that.queryMgr);
    }

    @Override
    public int hashCode() {

        return Objects.hash(matchRuleName, rootType, stageOptions, queryMgr, isCustomRule);
    }
}
