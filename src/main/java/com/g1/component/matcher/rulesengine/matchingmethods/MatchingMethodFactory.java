package com.g1.component.matcher.rulesengine.matchingmethods;

import com.g1.component.matcher.rulesengine.MethodNames;

/**
 * Finds the matching methods by their rule XML name ("AllTrue") or standardized name
 * ("ALL_TRUE"), ignoring case; a missing name gives ALL_TRUE.
 */
public class MatchingMethodFactory {
    private static final MatchingMethodFactory INSTANCE = new MatchingMethodFactory();

    public static MatchingMethodFactory getInstance() {
        return INSTANCE;
    }

    public MatchingMethod getMatchingMethod(String name) {
        // MethodNames.find takes the enum name or the XML name from getOldName; the last argument
        // is the default for a missing name.
        return MethodNames.find(MatchingMethod.class, MatchingMethod::getOldName, name, MatchingMethod.ALL_TRUE);
    }

    /**
     * Either spelling gives the XML name: "all_true" gives "AllTrue".
     */
    public static String getOldMatchingMethodName(String name) {
        return INSTANCE.getMatchingMethod(name).getOldName();
    }

    /**
     * Either spelling gives the enum name: "AnyTrue" gives "ANY_TRUE".
     */
    public static String getStandardizedMatchingMethodName(String name) {
        return INSTANCE.getMatchingMethod(name).name();
    }
}
