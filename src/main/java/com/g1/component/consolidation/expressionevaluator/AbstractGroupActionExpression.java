/*
 * Holds the settings shared by conditions that compare a group's rows with one another: the field,
 * whether its values are numeric, and the multiple-most-common option; subclasses supply select.
 * No per-row work is done in processRecord, so these conditions read rows only through select.
 */
package com.g1.component.consolidation.expressionevaluator;

import java.util.Objects;

/**
 * A condition on one field that weighs the candidate rows of the group against each other.
 */
public abstract class AbstractGroupActionExpression extends BatchExpression {
    private String _field;
    private boolean _isValueNumeric;
    private boolean handleMultipleMostCommon;

    protected AbstractGroupActionExpression() {
    }

    protected AbstractGroupActionExpression(String field, boolean numeric, boolean handleMultipleMostCommon) {
        _field = field;
        _isValueNumeric = numeric;
        this.handleMultipleMostCommon = handleMultipleMostCommon;
    }

    public String getField() {
        return _field;
    }

    public boolean is_isValueNumeric() {
        return _isValueNumeric;
    }

    public boolean isHandleMultipleMostCommon() {
        return handleMultipleMostCommon;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the same concrete class, so two different subclasses with equal settings are
        // never equal.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        AbstractGroupActionExpression that = (AbstractGroupActionExpression) o;
        return Objects.equals(_field, that._field) && _isValueNumeric == that._isValueNumeric
                && handleMultipleMostCommon == that.handleMultipleMostCommon;
    }

    @Override
    public int hashCode() {
        // The class name is hashed to match the class check in equals.
        return Objects.hash(getClass().getName(), _field, _isValueNumeric, handleMultipleMostCommon);
    }
}
