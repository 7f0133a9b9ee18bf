/*
 * Holds the settings a database finder reads: a name, the data source, the query text with field
 * placeholders, typed field entries, and ordered row mappings from result columns to candidate
 * fields. Mappings and field types can only be added, never removed. The type is always jdbc.
 */
package com.g1.component.candidatefinder.jdbc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.sql.DataSource;

/**
 * Candidates found in a database: the query, with placeholders ${FIELD} for the suspect's values;
 * the types of those fields; and the mappings of result columns to candidate fields (every column
 * under its own name when there are none).
 */
public class JdbcCandidateFinderConfigImpl implements JdbcCandidateFinderConfig {

    private String _name;

    /**
     * The data source takes no part in equality or hash.
     */
    private DataSource ds;

    private String _query;

    private List<RowMapping> _rowMappings = new ArrayList<RowMapping>();

    private Map<String, FieldType> fieldTypeMap = new LinkedHashMap<String, FieldType>();

    /**
     * Set separately from the field types. The finder checks only this flag to decide whether to
     * expand list placeholders for each suspect, so it must be true whenever a field is added as a
     * list.
     */
    private boolean isAnyParameterList;

    public String getType() {
        return "jdbc";
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getQuery() {
        return _query;
    }

    public void setQuery(String query) {
        _query = query;
    }

    public DataSource getDataSource() {
        return ds;
    }

    public void setDataSource(DataSource dataSource) {
        ds = dataSource;
    }

    public void addRowMapping(String rowColumn, String queryField) {
        _rowMappings.add(new RowMapping(rowColumn, queryField));
    }

    public int getRowMappingCount() {
        return _rowMappings.size();
    }

    /**
     * Index-based access follows insertion order and throws IndexOutOfBoundsException at or past
     * the count.
     */
    public String getMappedRowColumn(int index) {
        return _rowMappings.get(index)._rowColumn;
    }

    public String getMappedQueryField(int index) {
        return _rowMappings.get(index)._queryField;
    }

    public void addField(String name, String type, boolean isList) {
        // Adding a name again replaces its type but keeps its first position in the map.
        fieldTypeMap.put(name, new FieldType(type, isList));
    }

    public Map<String, FieldType> getFieldTypeMap() {
        return fieldTypeMap;
    }

    public boolean isAnyParameterList() {
        return isAnyParameterList;
    }

    public void setAnyParameterList(boolean isAnyParameterList) {
        this.isAnyParameterList = isAnyParameterList;
    }

    /** The candidate fields the row mappings write. */
    public Set<String> outputFields() {
        // Candidate field names in mapping order, with duplicates collapsed. The set is empty when
        // there are no mappings, even though the finder then copies every column.
        Set<String> fields = new LinkedHashSet<String>();
        for (RowMapping mapping : _rowMappings) {
            fields.add(mapping._rowColumn);
        }
        return fields;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JdbcCandidateFinderConfigImpl)) return false;
        JdbcCandidateFinderConfigImpl that = (JdbcCandidateFinderConfigImpl) o;
        // The data source and the list flag take no part in equality.
        return Objects.equals(_name, that._name) && Objects.equals(_query, that._query)
                && _rowMappings.equals(that._rowMappings) && fieldTypeMap.equals(that.fieldTypeMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_name, _query, _rowMappings, fieldTypeMap);
    }

    /**
     * A candidate field and the result column it is read from.
     */
    public static class RowMapping {

        /**
         * The candidate field the value is written to.
         */
        private String _rowColumn;

        /**
         * The result column that is read, matched by name case-insensitively.
         */
        private String _queryField;

        /**
         * Leaves both names null.
         */
        public RowMapping() {
        }

        public RowMapping(String rowColumn, String queryField) {
            _rowColumn = rowColumn;
            _queryField = queryField;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof RowMapping && Objects.equals(_rowColumn, ((RowMapping) o)._rowColumn)
                    && Objects.equals(_queryField, ((RowMapping) o)._queryField);
        }

        @Override
        public int hashCode() {
            return Objects.hash(_rowColumn, _queryField);
        }
    }
}
