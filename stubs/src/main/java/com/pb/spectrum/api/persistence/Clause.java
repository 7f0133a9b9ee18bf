// Host stand-in: a query condition of the entity store (field equals value).
package com.pb.spectrum.api.persistence;

public class Clause {

    private final String field;
    private final Object value;

    public Clause(String field, Object value) {
        this.field = field;
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public Object getValue() {
        return value;
    }
}
