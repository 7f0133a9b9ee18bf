package com.g1.component.consolidation;

import java.io.Serializable;
import java.util.Objects;

/**
 * Copies a value into the built record: from the field BuildFromField of the selected row (or the
 * literal BuildFromField when BuildFromDataType is "No") into BuildToField (BuildFromField when
 * not set). With Accumulate "Yes" the numeric values of all selected rows are summed.
 */
public class Action implements Serializable {
    /**
     * When BuildFromDataType is "No", this is the literal value itself and no field is read.
     */
    private String _buildFromField;
    private String _buildToField;
    private String _buildFromDataType;
    private String _accumulate;

    public String getBuildFromField() {
        return _buildFromField;
    }

    public void setBuildFromField(String buildFromField) {
        _buildFromField = buildFromField;
    }

    public String getBuildToField() {
        return _buildToField;
    }

    public void setBuildToField(String buildToField) {
        _buildToField = buildToField;
    }

    public String getBuildFromDataType() {
        return _buildFromDataType;
    }

    public void setBuildFromDataType(String buildFromDataType) {
        _buildFromDataType = buildFromDataType;
    }

    public String getAccumulate() {
        return _accumulate;
    }

    public void setAccumulate(String accumulate) {
        _accumulate = accumulate;
    }

    /**
     * Equal when all four settings are equal, nulls included, so equal rule sets compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Action)) {
            return false;
        }
        Action that = (Action) o;
        return Objects.equals(_buildFromField, that._buildFromField) && Objects.equals(_buildToField, that._buildToField)
                && Objects.equals(_buildFromDataType, that._buildFromDataType) && Objects.equals(_accumulate, that._accumulate);
    }

    /**
     * Uses the same four fields as equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(_buildFromField, _buildToField, _buildFromDataType, _accumulate);
    }
}
