/*
 * Meets a row when the field's text holds the value's text; either text missing fails.
 */
package com.g1.component.consolidation.expressionevaluator;

import java.util.Map;

/**
 * Met when the field's text contains the value.
 */
public class ContainsExpression extends AbstractSingleFieldExpression {

    public ContainsExpression() {
    }

    public ContainsExpression(String field, String value, boolean valueFromField, boolean numeric) {
        super(field, value, valueFromField, numeric);
    }

    @Override
    protected boolean test(Map row) {
        String field = fieldText(row);
        String value = valueText(row);
        // A null from either side fails before contains runs; otherwise String.contains decides,
        // matching case exactly.
        return field != null && value != null && field.contains(value);
    }
}
