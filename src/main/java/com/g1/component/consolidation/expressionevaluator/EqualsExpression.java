/*
 * Meets a row when comparing field and value yields zero.
 */
package com.g1.component.consolidation.expressionevaluator;

import java.util.Map;

/**
 * Met when the field equals the value.
 */
public class EqualsExpression extends AbstractSingleFieldExpression {

    public EqualsExpression() {
    }

    public EqualsExpression(String field, String value, boolean valueFromField, boolean numeric) {
        super(field, value, valueFromField, numeric);
    }

    @Override
    protected boolean test(Map row) {
        // A null sign, meaning no comparison could be made, never meets.
        Integer sign = compare(row);
        return sign != null && sign == 0;
    }
}
