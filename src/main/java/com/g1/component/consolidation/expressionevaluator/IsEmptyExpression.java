/*
 * Meets a row when fieldText returns null for it; the value arguments play no part.
 */
package com.g1.component.consolidation.expressionevaluator;

import java.util.Map;

/**
 * Met when the field is missing or blank.
 */
public class IsEmptyExpression extends AbstractSingleFieldExpression {

    public IsEmptyExpression() {
    }

    public IsEmptyExpression(String field, String value, boolean valueFromField, boolean numeric) {
        super(field, value, valueFromField, numeric);
    }

    @Override
    protected boolean test(Map row) {
        // The value arguments passed to the constructor are never read here.
        return fieldText(row) == null;
    }
}
