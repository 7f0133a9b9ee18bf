package com.g1.component.datasight.matcher;

import com.g1.component.matcher.AlgorithmExecutedEvent;
import com.g1.component.matcher.MatchFinishedEvent;
import com.g1.component.matcher.MatcherEvent;
import com.g1.component.matcher.MatcherListener;
import com.g1.component.matcher.RuleExecutedEvent;
import com.g1.component.matcher.rulesengine.StageOptions;

import java.util.Map;

/**
 * Default listener that ignores every event; subclasses override only the events they need.
 */
public abstract class AbstractMatcherListener implements MatcherListener {

    /**
     * Stage option naming a match rule that overrides the default one.
     */
    private static final String MATCH_RULE_OPTION_NAME = "MatchRule";

    public void matchStarted(MatcherEvent matchStartedEvent) {
        // Do nothing.
    }

    /**
     * False by default; a subclass returns true to receive algorithm and rule events.
     */
    public boolean isDetailedListeningEnabled() {
        return false;
    }

    public void algorithmExecuted(AlgorithmExecutedEvent evt) {
        // Do nothing.
    }

    public void ruleExecuted(RuleExecutedEvent evt) {
        // Do nothing.
    }

    public void matchFinished(MatchFinishedEvent matchFinishedEvent) {
        // Do nothing.
    }

    /**
     * Returns name of the match rule that will applied to the current flow.
     * The MatchRule option in dfStageOptions is used if it is set; otherwise
     * the match rule name from the stage options is used.
     *
     * @param dfStageOptions Map containing all df stage options
	 * @param stageOptions StageOptions object containing info about default rule
     *
     * @return the name of the match rule
     */
    protected String getMatchRuleName(Map<String, String> dfStageOptions, StageOptions stageOptions) {
        String matchRuleOptionName = dfStageOptions.get(MATCH_RULE_OPTION_NAME);
        String matchRuleName;
        // A blank or whitespace-only option counts as unset, so it falls back to the stage
        // default.
        if (matchRuleOptionName != null && matchRuleOptionName.trim().length() > 0) {
            matchRuleName = matchRuleOptionName;
        } else {
            matchRuleName = stageOptions.getMatchRuleName();
        }
        return matchRuleName;
    }

}
