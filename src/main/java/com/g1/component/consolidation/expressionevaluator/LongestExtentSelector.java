/*
 * Ranks rows by the length the base class reports for the field, so the longest is best.
 */
package com.g1.component.consolidation.expressionevaluator;

import java.util.Map;

/**
 * Prefers the longest text in the field.
 */
public class LongestExtentSelector extends AbstractSingleFieldExtentSelector {

    public LongestExtentSelector() {
    }

    public LongestExtentSelector(String field, boolean numeric) {
        super(field, numeric);
    }

    @Override
    public Comparable measure(Map row) {
        return length(row);
    }

    @Override
    public int order(Comparable a, Comparable b) {
        // Natural order: lengths 9 and 4 give a positive result, so 9 wins; equal lengths tie.
        return a.compareTo(b);
    }
}
