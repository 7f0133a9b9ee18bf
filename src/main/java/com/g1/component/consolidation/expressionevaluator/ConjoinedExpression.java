/*
 * Holds an ordered list of sub-conditions and hands each record and each clear call to every one
 * of them in list order. The subclass decides in select how the parts' results combine. Two
 * instances are equal only when they have the same concrete class and equal lists, so an AND and
 * an OR built from the same parts differ.
 */
package com.g1.component.consolidation.expressionevaluator;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A condition made of other conditions.
 */
public abstract class ConjoinedExpression extends BatchExpression {
    /**
     * Starts empty and keeps parts in the order added, duplicates included.
     */
    @JsonProperty("subExpressions")
    private List<BatchExpression> _subExpressions = new ArrayList<BatchExpression>();

    public void addExpression(BatchExpression expression) {
        _subExpressions.add(expression);
    }

    /**
     * Returns the live list, so a caller that changes it changes this condition.
     */
    public List<BatchExpression> getSubExpressions() {
        return _subExpressions;
    }

    @Override
    public void processRecord(int index, Map row) {
        for (BatchExpression expression : _subExpressions) {
            expression.processRecord(index, row);
        }
    }

    @Override
    public void clear() {
        for (BatchExpression expression : _subExpressions) {
            expression.clear();
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && _subExpressions.equals(((ConjoinedExpression) o)._subExpressions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass().getName(), _subExpressions);
    }
}
