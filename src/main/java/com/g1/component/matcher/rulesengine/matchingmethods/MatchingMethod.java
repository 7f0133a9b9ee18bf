package com.g1.component.matcher.rulesengine.matchingmethods;

import java.util.List;

/**
 * How a parent rule decides from its children: all must match, any must match, or only its own
 * threshold counts.
 */
public enum MatchingMethod {
    ALL_TRUE("AllTrue"),
    ANY_TRUE("AnyTrue"),
    THRESHOLD("Threshold");

    /**
     * The name in the rule XML, which the factory also accepts.
     */
    private final String oldName;

    MatchingMethod(String oldName) {
        this.oldName = oldName;
    }

    public String getOldName() {
        return oldName;
    }

    /**
     * @param childMatches whether each child (not ignored) matches
     * @return whether the children let the parent match, before its threshold
     */
    public boolean matches(List<Boolean> childMatches) {
        // With no children, ALL_TRUE gives true and ANY_TRUE gives false.
        switch (this) {
        case ALL_TRUE:
            return !childMatches.contains(Boolean.FALSE);
        case ANY_TRUE:
            return childMatches.contains(Boolean.TRUE);
        default:
            // THRESHOLD lets the children pass, so only the parent's own threshold decides.
            return true;
        }
    }
}
