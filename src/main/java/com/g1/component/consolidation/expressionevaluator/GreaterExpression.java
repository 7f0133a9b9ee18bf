/*
 * Meets a row when the comparison of field against value is positive.
 */
package com.g1.component.consolidation.expressionevaluator;

import java.util.Map;

/**
 * Met when the field is greater than the value.
 */
public class GreaterExpression extends AbstractSingleFieldExpression {

    public GreaterExpression() {
    }

    public GreaterExpression(String field, String value, boolean valueFromField, boolean numeric) {
        super(field, value, valueFromField, numeric);
    }

    @Override
    protected boolean test(Map row) {
        Integer sign = compare(row);
        // A null sign fails, so a row whose comparison could not be made never meets.
        return sign != null && sign > 0;
    }
}
