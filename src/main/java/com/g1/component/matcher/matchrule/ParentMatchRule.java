/*
 * Holds a parent rule's name, its matching method and its child rules in the order they were
 * given.
 */
package com.g1.component.matcher.matchrule;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule that combines its children by its matching and scoring methods.
 */
public class ParentMatchRule extends MatchRule {
    private String name;
    /**
     * ALL_TRUE applies when the JSON names no matching method.
     */
    private MatchingMethod matchingMethod = MatchingMethod.ALL_TRUE;
    private List<MatchRule> children = new ArrayList<>();

    @Override
    public MatchRuleType getType() {
        return MatchRuleType.Parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MatchingMethod getMatchingMethod() {
        return matchingMethod;
    }

    public void setMatchingMethod(MatchingMethod matchingMethod) {
        this.matchingMethod = matchingMethod;
    }

    public List<MatchRule> getChildren() {
        return children;
    }

    /**
     * Stores the given list itself, and later addChild calls append to it, so that list must
     * accept additions.
     */
    public void setChildren(List<MatchRule> children) {
        this.children = children;
    }

    public void addChild(MatchRule child) {
        children.add(child);
    }
}
