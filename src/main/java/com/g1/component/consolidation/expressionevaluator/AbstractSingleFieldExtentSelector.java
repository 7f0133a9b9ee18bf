package com.g1.component.consolidation.expressionevaluator;

import java.util.Map;
import java.util.Objects;

/**
 * Measures one field of a row: its value (a number when numeric) or its length.
 */
public abstract class AbstractSingleFieldExtentSelector implements ExtentExpression.ExtentSelector {
    private String _field;
    private boolean _isValueNumeric;

    protected AbstractSingleFieldExtentSelector() {
    }

    protected AbstractSingleFieldExtentSelector(String field, boolean numeric) {
        _field = field;
        _isValueNumeric = numeric;
    }

    public String get_field() {
        return _field;
    }

    public boolean is_isValueNumeric() {
        return _isValueNumeric;
    }

    /**
     * The field's value: a number when numeric, else its trimmed text; null when it has none.
     */
    protected Comparable value(Map row) {
        // A Double when numeric, else a String; null when the field is missing or blank, or holds
        // no number.
        return _isValueNumeric ? BatchExpression.number(row.get(_field)) : BatchExpression.text(row.get(_field));
    }

    /**
     * The length of the field's trimmed text; null when it is missing or blank.
     */
    protected Comparable length(Map row) {
        // Counts the trimmed text: "  ab " gives 2.
        String text = BatchExpression.text(row.get(_field));
        return text == null ? null : text.length();
    }

    @Override
    public boolean equals(Object o) {
        // Equal only for the same class, field and numeric flag.
        return o != null && o.getClass() == getClass() && Objects.equals(_field, ((AbstractSingleFieldExtentSelector) o)._field)
                && _isValueNumeric == ((AbstractSingleFieldExtentSelector) o)._isValueNumeric;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass().getName(), _field, _isValueNumeric);
    }
}
