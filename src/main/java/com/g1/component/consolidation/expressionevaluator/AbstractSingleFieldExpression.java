package com.g1.component.consolidation.expressionevaluator;

import java.util.Map;
import java.util.Objects;

/**
 * Compares a row's field with a literal value, or with another field of the row when the value
 * is from a field; as numbers when numeric, else as text.
 */
public abstract class AbstractSingleFieldExpression extends AbstractSingleRecordExpression {
    private String _field;
    private String _value;
    /**
     * When true, _value names another field of the row whose value is compared.
     */
    private boolean _isValueFromField;
    private boolean _isValueNumeric;

    protected AbstractSingleFieldExpression() {
    }

    protected AbstractSingleFieldExpression(String field, String value, boolean valueFromField, boolean numeric) {
        _field = field;
        _value = value;
        _isValueFromField = valueFromField;
        _isValueNumeric = numeric;
    }

    public String get_field() {
        return _field;
    }

    public String get_value() {
        return _value;
    }

    public boolean is_isValueFromField() {
        return _isValueFromField;
    }

    public boolean is_isValueNumeric() {
        return _isValueNumeric;
    }

    /**
     * The row's field value, trimmed; null when missing or blank.
     */
    protected String fieldText(Map row) {
        return text(row.get(_field));
    }

    /**
     * The value compared with, trimmed; null when missing or blank.
     */
    protected String valueText(Map row) {
        // A field named by _value that is missing or blank in the row yields null, as a blank
        // literal does.
        return _isValueFromField ? text(row.get(_value)) : text(_value);
    }

    /**
     * The sign of field compared with value, or null when either is missing or, numeric, not a
     * number.
     */
    protected Integer compare(Map row) {
        // Numbers and text order differently: "10" against "9" gives 1 as numbers and -1 as text.
        if (_isValueNumeric) {
            Double field = number(fieldText(row));
            Double value = number(valueText(row));
            return field == null || value == null ? null : Integer.signum(field.compareTo(value));
        }
        String field = fieldText(row);
        String value = valueText(row);
        // String order is case-sensitive: "Z" comes before "a".
        return field == null || value == null ? null : Integer.signum(field.compareTo(value));
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        AbstractSingleFieldExpression that = (AbstractSingleFieldExpression) o;
        // The exact class counts, so Equal and NotEqual on the same settings differ.
        return Objects.equals(_field, that._field) && Objects.equals(_value, that._value)
                && _isValueFromField == that._isValueFromField && _isValueNumeric == that._isValueNumeric;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass().getName(), _field, _value, _isValueFromField, _isValueNumeric);
    }
}
