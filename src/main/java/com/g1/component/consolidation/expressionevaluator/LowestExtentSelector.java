/*
 * Ranks rows by the field's value in reversed order, so the smallest value is best.
 */
package com.g1.component.consolidation.expressionevaluator;

import java.util.Map;

/**
 * Prefers the lowest value of the field.
 */
public class LowestExtentSelector extends AbstractSingleFieldExtentSelector {

    public LowestExtentSelector() {
    }

    public LowestExtentSelector(String field, boolean numeric) {
        super(field, numeric);
    }

    @Override
    public Comparable measure(Map row) {
        return value(row);
    }

    @Override
    public int order(Comparable a, Comparable b) {
        // Negated: with 3 and 5, compareTo is negative, so the result is positive and 3 wins.
        return -a.compareTo(b);
    }
}
