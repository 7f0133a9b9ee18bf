package com.g1.component.datasight.matcher;

import com.g1.component.matcher.rulesengine.Type;

import java.util.List;

/**
 * What {@link ProviderMatcher} evaluates: sets of suspect and candidate values, and the rule to
 * match them by.
 */
public class MatcherViewInfoProviderSettings {
    private final Type rootType;
    private final List<EvaluationSet> evaluations;

    public MatcherViewInfoProviderSettings(Type rootType, List<EvaluationSet> evaluations) {
        this.rootType = rootType;
        this.evaluations = evaluations;
    }

    public Type getRootType() {
        return rootType;
    }

    /**
     * Returns the list given to the constructor itself, not a copy, so later changes to that list
     * show here.
     */
    public Iterable<EvaluationSet> getEvaluations() {
        return evaluations;
    }
}
