/*
 * Selects the union of the rows that each part selects from the same candidates.
 */
package com.g1.component.consolidation.expressionevaluator;

import java.util.BitSet;
import java.util.List;
import java.util.Map;

/**
 * Met by the rows that meet any part.
 */
public class OrExpression extends ConjoinedExpression {

    @Override
    public BitSet select(List<Map> rows, BitSet candidates) {
        BitSet selected = new BitSet();
        for (BatchExpression expression : getSubExpressions()) {
            // Every part sees the full candidate set, not the rows earlier parts chose. With no
            // parts, the result is empty.
            selected.or(expression.select(rows, candidates));
        }
        return selected;
    }
}
