/*
 * Ranks rows by the field's value in natural order, so the largest value is best.
 */
package com.g1.component.consolidation.expressionevaluator;

import java.util.Map;

/**
 * Prefers the highest value of the field.
 */
public class HighestExtentSelector extends AbstractSingleFieldExtentSelector {

    public HighestExtentSelector() {
    }

    public HighestExtentSelector(String field, boolean numeric) {
        super(field, numeric);
    }

    @Override
    public Comparable measure(Map row) {
        return value(row);
    }

    @Override
    public int order(Comparable a, Comparable b) {
        // With 7 and 5, compareTo is positive and 7 wins. With 5 and 5 it is zero, so both rows
        // are kept.
        return a.compareTo(b);
    }
}
