package com.g1.component.consolidation.expressionevaluator;

import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Met by the candidate rows that hold the field's most common value (compared as numbers when
 * numeric). On a tie the value met first wins, or, when multiple most common values are handled,
 * the rows of every tied value are kept. Rows with no value are never met.
 */
public class MostCommonExpression extends AbstractGroupActionExpression {

    public MostCommonExpression() {
    }

    public MostCommonExpression(String field, boolean numeric, boolean handleMultipleMostCommon) {
        super(field, numeric, handleMultipleMostCommon);
    }

    @Override
    public BitSet select(List<Map> rows, BitSet candidates) {
        // Insertion order is the order values are first met, which decides which tied value wins
        // on break.
        Map<Object, BitSet> rowsByValue = new LinkedHashMap<Object, BitSet>();
        for (int i = candidates.nextSetBit(0); i >= 0; i = candidates.nextSetBit(i + 1)) {
            Object raw = rows.get(i).get(getField());
            // Values are grouped by their converted form, so numeric mode compares them as
            // numbers.
            Object value = is_isValueNumeric() ? number(raw) : text(raw);
            if (value != null) {
                rowsByValue.computeIfAbsent(value, v -> new BitSet()).set(i);
            }
        }
        // With no values at all, most stays 0; no group has 0 rows, so nothing is selected.
        int most = 0;
        for (BitSet valueRows : rowsByValue.values()) {
            most = Math.max(most, valueRows.cardinality());
        }
        BitSet selected = new BitSet();
        for (BitSet valueRows : rowsByValue.values()) {
            // With A, B, A, B, C, both A and B have 2 rows; without handling ties, only A's rows
            // are kept.
            if (valueRows.cardinality() == most) {
                selected.or(valueRows);
                if (!isHandleMultipleMostCommon()) {
                    break;
                }
            }
        }
        return selected;
    }
}
