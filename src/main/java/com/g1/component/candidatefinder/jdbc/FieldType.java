package com.g1.component.candidatefinder.jdbc;

import java.util.Objects;

/**
 * The SQL type a record field is bound as ("integer", "long", "decimal", "double", "date", else a
 * string), and whether it holds a comma-separated list of values.
 */
public class FieldType {

    /**
     * Matched without regard to case. Null or any unknown name binds the value as a string.
     */
    private String type;

    /**
     * A list value is split on commas and each item trimmed.
     */
    private boolean isList;

    /**
     * Leaves the type null and isList false, so the value binds as a string.
     */
    public FieldType() {
    }

    public FieldType(String type, boolean isList) {
        this.type = type;
        this.isList = isList;
    }

    public String getType() {
        return type;
    }

    public boolean isList() {
        return isList;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FieldType && Objects.equals(type, ((FieldType) o).type) && isList == ((FieldType) o).isList;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, isList);
    }
}
