package com.g1.component.consolidation.expressionevaluator;

import java.util.BitSet;
import java.util.List;
import java.util.Map;

/**
 * Met by the rows that meet every part in turn: each part chooses among the rows the parts before
 * it left, so Highest after Equal picks the highest of the equal rows.
 */
public class AndExpression extends ConjoinedExpression {

    @Override
    public BitSet select(List<Map> rows, BitSet candidates) {
        // Each part narrows what the last one left, so the order of the parts can change the
        // outcome.
        BitSet selected = (BitSet) candidates.clone();
        for (BatchExpression expression : getSubExpressions()) {
            selected = expression.select(rows, selected);
        }
        return selected;
    }
}
