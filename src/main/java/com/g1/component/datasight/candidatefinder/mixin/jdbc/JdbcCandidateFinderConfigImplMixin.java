/*
 * Carries Jackson annotations that give a JDBC candidate finder configuration and its row mappings
 * their JSON property names. The underscore prefixes are dropped and the field type map is renamed
 * to fields. Null values are left out on output, and unknown properties are ignored on input.
 */
package com.g1.component.datasight.candidatefinder.mixin.jdbc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.component.candidatefinder.jdbc.FieldType;
import com.g1.component.candidatefinder.jdbc.JdbcCandidateFinderConfigImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JdbcCandidateFinderConfigImplMixin {

    @JsonProperty("name")
    private String _name;

    /**
     * Kept out of JSON in both directions, like the parameter list flag below.
     */
    @JsonIgnore
    private DataSource ds;

    @JsonProperty("query")
    private String _query;

    @JsonProperty("rowMappings")
    private List<JdbcCandidateFinderConfigImpl.RowMapping> _rowMappings;

    @JsonProperty("fields")
    private Map<String,FieldType> fieldTypeMap = new HashMap<String,FieldType>();

    @JsonIgnore
    private boolean isAnyParameterList;


    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RowMappingMixin {
        /**
         * The row column appears in JSON as rowField, not as rowColumn.
         */
        @JsonProperty("rowField")
        private String _rowColumn;

        @JsonProperty("queryField")
        private String _queryField;
    }
}
