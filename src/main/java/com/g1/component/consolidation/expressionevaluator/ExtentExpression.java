package com.g1.component.consolidation.expressionevaluator;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Met by the candidate rows whose measure is the best one (the highest, lowest, longest or
 * shortest, as the selector says); rows tied for the best are all kept, rows with no measure never.
 */
public class ExtentExpression extends BatchExpression {
    private ExtentSelector _extentSelector;

    public ExtentExpression() {
    }

    public ExtentExpression(ExtentSelector extentSelector) {
        _extentSelector = extentSelector;
    }

    public ExtentSelector get_extentSelector() {
        return _extentSelector;
    }

    @Override
    public BitSet select(List<Map> rows, BitSet candidates) {
        BitSet selected = new BitSet();
        Comparable best = null;
        // Only candidate rows are measured, in ascending index order; no candidates give an empty
        // result.
        for (int i = candidates.nextSetBit(0); i >= 0; i = candidates.nextSetBit(i + 1)) {
            Comparable measure = _extentSelector.measure(rows.get(i));
            // Rows without a measure are skipped, so they can never be selected, even if every row
            // lacks one.
            if (measure == null) {
                continue;
            }
            // The first measured row always becomes the best. Later rows are ordered against the
            // current best.
            int order = best == null ? 1 : _extentSelector.order(measure, best);
            // A strictly better measure drops every row kept so far. With Highest and measures 3,
            // 5, 5, 2, rows 1 and 2 remain.
            if (order > 0) {
                best = measure;
                selected.clear();
            }
            // A tie is kept alongside the current best rows.
            if (order >= 0) {
                selected.set(i);
            }
        }
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the selectors, so the selector classes define equality.
        return o instanceof ExtentExpression && Objects.equals(_extentSelector, ((ExtentExpression) o)._extentSelector);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(_extentSelector);
    }

    /**
     * Measures a row and orders measures, the better one first.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
    @JsonSubTypes({
            @JsonSubTypes.Type(value = HighestExtentSelector.class, name = "Highest"),
            @JsonSubTypes.Type(value = LowestExtentSelector.class, name = "Lowest"),
            @JsonSubTypes.Type(value = LongestExtentSelector.class, name = "Longest"),
            @JsonSubTypes.Type(value = ShortestExtentSelector.class, name = "Shortest")
    })
    public interface ExtentSelector extends Serializable {

        /**
         * The measure of a row, or null when it has none.
         */
        Comparable measure(Map row);

        /**
         * Positive when measure a is better than b, zero when they tie.
         */
        int order(Comparable a, Comparable b);
    }
}
