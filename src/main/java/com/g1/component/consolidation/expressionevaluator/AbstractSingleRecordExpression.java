package com.g1.component.consolidation.expressionevaluator;

import java.util.BitSet;
import java.util.List;
import java.util.Map;

/**
 * A test that each row meets or fails on its own; rows are tested as they are processed.
 */
public abstract class AbstractSingleRecordExpression extends BatchExpression {
    /**
     * Holds the passing rows until clear; without clear between groups the last group's indexes
     * carry over.
     */
    private BitSet passedIndexes = new BitSet();

    protected abstract boolean test(Map row);

    @Override
    public void processRecord(int index, Map row) {
        // A row is tested once, as it comes in; select reads only these stored results.
        if (test(row)) {
            passedIndexes.set(index);
        }
    }

    @Override
    public void clear() {
        passedIndexes.clear();
    }

    @Override
    public BitSet select(List<Map> rows, BitSet candidates) {
        // Only narrows: a row passed here is still dropped if it is not a candidate.
        BitSet selected = (BitSet) candidates.clone();
        selected.and(passedIndexes);
        return selected;
    }
}
