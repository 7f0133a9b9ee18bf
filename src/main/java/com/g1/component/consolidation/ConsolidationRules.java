/*
 * Holds one rule's if-expressions in the order the engine runs them, plus a flag marking user test
 * expressions; equality compares both.
 */
package com.g1.component.consolidation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The ordered if-expressions of one consolidation rule.
 */
public class ConsolidationRules implements Serializable {
    /**
     * The list is handed out as is by getIfExpression, so changes made through it change the
     * rules.
     */
    private List<IfExpression> _ifExpression = new ArrayList<IfExpression>();
    /** True when the rules hold user test expressions. */
    private boolean _areTest = false;

    public List<IfExpression> getIfExpression() {
        return _ifExpression;
    }

    public void addIfExpression(IfExpression ifExpression) {
        _ifExpression.add(ifExpression);
    }

    public int size() {
        return _ifExpression.size();
    }

    public boolean areTest() {
        return _areTest;
    }

    public void setAreTest(boolean areTest) {
        _areTest = areTest;
    }

    @Override
    public boolean equals(Object o) {
        // Equal lists need the same expressions in the same order.
        return o instanceof ConsolidationRules && _ifExpression.equals(((ConsolidationRules) o)._ifExpression)
                && _areTest == ((ConsolidationRules) o)._areTest;
    }

    @Override
    public int hashCode() {
        return Objects.hash(_ifExpression, _areTest);
    }
}
