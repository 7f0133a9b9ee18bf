package com.g1.component.candidatefinder.jdbc;

/**
 * A placeholder ${FIELD} of a query: the record field that gives its value and the index (from 1)
 * of the statement parameter it became.
 */
public class QueryParameter {

    private final String recordField;

    private final int parameterIndex;

    /**
     * No check is made on either value; the session that parses the SQL sets the index.
     */
    public QueryParameter(String recordField, int parameterIndex) {
        this.recordField = recordField;
        this.parameterIndex = parameterIndex;
    }

    public String getRecordField() {
        return recordField;
    }

    public int getParameterIndex() {
        return parameterIndex;
    }
}
