/*
 * Converts a match rule first to its XML settings form and then to the rule tree the matcher runs,
 * passing the query manager to the second step.
 */
package com.g1.component.matcher.matchrule;

import com.g1.cdq.platform.datamanager.QueryManager;
import com.g1.component.datasight.matcher.matchrule.MatchRuleException;
import com.g1.component.datasight.matcher.xml.MatchRuleConverter;
import com.g1.component.datasight.matcher.xml.MatcherSettingsTypeConverter;
import com.g1.component.matcher.rulesengine.Type;

/**
 * Turns a match rule into the tree the matcher runs, through its XML form.
 */
public class MatchRuleTypeConverter {
    private final QueryManager queryManager;

    public MatchRuleTypeConverter(QueryManager queryManager) {
        this.queryManager = queryManager;
    }

    public Type convert(MatchRule matchRule) {
        try {
            return new MatcherSettingsTypeConverter(queryManager).convert(MatchRuleConverter.convert(matchRule));
        } catch (MatchRuleException e) {
            // Turns the checked conversion failure into an unchecked one and keeps its message and
            // cause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
