package com.g1.component.matcher.rulesengine.scoringmethods;

import com.g1.component.matcher.rulesengine.MethodNames;

/**
 * Finds the scoring methods by their rule XML name ("Maximum") or standardized name ("MAX"),
 * ignoring case; a missing name gives WEIGHTED_AVERAGE.
 */
public class ScoringMethodFactory {
    private static final ScoringMethodFactory INSTANCE = new ScoringMethodFactory();

    public static ScoringMethodFactory getInstance() {
        return INSTANCE;
    }

    public ScoringMethod getScoringMethod(String name) {
        // MethodNames.find takes the enum name or the XML name from getOldName; WEIGHTED_AVERAGE
        // is the default for a missing name.
        return MethodNames.find(ScoringMethod.class, ScoringMethod::getOldName, name, ScoringMethod.WEIGHTED_AVERAGE);
    }

    public static String getOldScoringMethodName(String name) {
        // Either spelling gives the XML name: "max" gives "Maximum".
        return INSTANCE.getScoringMethod(name).getOldName();
    }

    public static String getStandardizedScoringMethodName(String name) {
        // Either spelling gives the enum name: "Minimum" gives "MIN".
        return INSTANCE.getScoringMethod(name).name();
    }
}
