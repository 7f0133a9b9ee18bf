package com.g1.component.consolidation.expressionevaluator;

import java.util.Map;

/**
 * Met when the field does not equal the value, or one of them is missing.
 */
public class NotEqualsExpression extends AbstractSingleFieldExpression {

    public NotEqualsExpression() {
    }

    public NotEqualsExpression(String field, String value, boolean valueFromField, boolean numeric) {
        super(field, value, valueFromField, numeric);
    }

    @Override
    protected boolean test(Map row) {
        // Unlike the other comparisons, a null sign, where compare gave no result, counts as met.
        Integer sign = compare(row);
        return sign == null || sign != 0;
    }
}
