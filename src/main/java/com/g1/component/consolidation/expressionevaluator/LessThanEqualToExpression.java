package com.g1.component.consolidation.expressionevaluator;

import java.util.Map;

/**
 * Met when the field is less than or equal to the value.
 */
public class LessThanEqualToExpression extends AbstractSingleFieldExpression {

    public LessThanEqualToExpression() {
    }

    public LessThanEqualToExpression(String field, String value, boolean valueFromField, boolean numeric) {
        super(field, value, valueFromField, numeric);
    }

    @Override
    protected boolean test(Map row) {
        Integer sign = compare(row);
        // A null sign is never met; zero and negative comparisons both count.
        return sign != null && sign <= 0;
    }
}
