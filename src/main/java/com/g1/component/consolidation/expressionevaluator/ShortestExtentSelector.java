/*
 * Ranks rows by the length the base class reports for the field, so the shortest is best.
 */
package com.g1.component.consolidation.expressionevaluator;

import java.util.Map;

/**
 * Prefers the shortest text in the field.
 */
public class ShortestExtentSelector extends AbstractSingleFieldExtentSelector {

    public ShortestExtentSelector() {
    }

    public ShortestExtentSelector(String field, boolean numeric) {
        super(field, numeric);
    }

    @Override
    public Comparable measure(Map row) {
        return length(row);
    }

    @Override
    public int order(Comparable a, Comparable b) {
        // Negated: with lengths 2 and 6, the result is positive, so 2 wins; equal lengths tie.
        return -a.compareTo(b);
    }
}
