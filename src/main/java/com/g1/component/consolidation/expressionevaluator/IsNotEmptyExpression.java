/*
 * Meets a row when fieldText returns non-null; the exact opposite of IsEmptyExpression.
 */
package com.g1.component.consolidation.expressionevaluator;

import java.util.Map;

/**
 * Met when the field holds a non-blank value.
 */
public class IsNotEmptyExpression extends AbstractSingleFieldExpression {

    public IsNotEmptyExpression() {
    }

    public IsNotEmptyExpression(String field, String value, boolean valueFromField, boolean numeric) {
        super(field, value, valueFromField, numeric);
    }

    @Override
    protected boolean test(Map row) {
        // The value and valueFromField arguments are ignored; only the field is checked.
        return fieldText(row) != null;
    }
}
