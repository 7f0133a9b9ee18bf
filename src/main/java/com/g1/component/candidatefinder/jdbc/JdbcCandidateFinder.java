/*
 * Runs a parameterised SQL query for each suspect and turns each result row into a candidate
 * record. openFinderSession takes a connection from the data source and, unless any field is a
 * list, prepares the query once. findCandidates binds parameters from the suspect's values, runs
 * the query and maps columns to candidate fields, and closeFinderSession closes the connection.
 * The session and the current parameters are shared state, so one finder serves one suspect at a
 * time.
 */
package com.g1.component.candidatefinder.jdbc;

import com.g1.component.candidatefinder.CandidateFinder;
import com.g1.component.candidatefinder.CandidateFinderException;
import com.g1.component.candidatefinder.CandidateFinderInvalidQueryException;
import com.g1.component.candidatefinder.CandidateReader;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Finds candidates in a database: the query runs with each placeholder bound to the suspect's
 * value of that field, typed by its field type; each row is a candidate. A list field gives one
 * parameter each of its values, so the query is prepared anew for each suspect when any field is
 * a list.
 */
public class JdbcCandidateFinder implements CandidateFinder {

    private final JdbcCandidateFinderConfigImpl configuration;

    private final DataMapFactory mapFactory;

    private final JdbcQuerySession session = new JdbcQuerySessionImpl();

    /**
     * The placeholders of the prepared query in order, each naming its record field; they are set
     * once at open, or again for each suspect when lists are expanded.
     */
    private Collection<QueryParameter> parameters;

    public JdbcCandidateFinder(JdbcCandidateFinderConfigImpl configuration, DataMapFactory mapFactory) {
        this.configuration = configuration;
        this.mapFactory = mapFactory;
    }

    public void openFinderSession() throws CandidateFinderException {
        try {
            session.setConnection(configuration.getDataSource().getConnection());
            if (!configuration.isAnyParameterList()) {
                parameters = session.initializeQuery(configuration.getQuery());
            }
        } catch (SQLException e) {
            throw new CandidateFinderException("Can't prepare the candidate query: " + e.getMessage(), e);
        }
    }

    public CandidateReader findCandidates(DataMap suspect) throws CandidateFinderException {
        List<DataMap> candidates = new ArrayList<DataMap>();
        try {
            if (configuration.isAnyParameterList()) {
                parameters = session.initializeQuery(expandLists(suspect));
            }
            Map<String, Integer> used = new HashMap<String, Integer>();
            for (QueryParameter parameter : parameters) {
                String field = parameter.getRecordField();
                List<String> values = values(suspect, field);
                // Counts how often each field has been bound so far, so the n-th placeholder of a
                // field takes its n-th value, wrapping round. For example, list IDS "7, 9"
                // expanded to two placeholders binds 7 then 9, and a single-valued field used
                // twice binds its value both times.
                int occurrence = used.merge(field, 1, Integer::sum) - 1;
                // A blank value binds null. A value that does not fit its field type ends this
                // suspect with an invalid-query exception.
                session.setQueryParameter(parameter.getParameterIndex(),
                        values.isEmpty() ? null : convert(field, values.get(occurrence % values.size())));
            }
            session.executeQuery();
            String[] columns = session.getResultColumnNames();
            while (session.nextQueryResult()) {
                DataMap candidate = mapFactory.create();
                // With no row mappings, every column is copied under its own name. Otherwise only
                // the mapped fields are set: each column is found by a case-insensitive name
                // match, and the field gets null when no column matches.
                if (configuration.getRowMappingCount() == 0) {
                    for (int i = 0; i < columns.length; i++) {
                        candidate.put(columns[i], session.getResultValue(i));
                    }
                }
                for (int m = 0; m < configuration.getRowMappingCount(); m++) {
                    int column = indexOf(columns, configuration.getMappedQueryField(m));
                    candidate.put(configuration.getMappedRowColumn(m), column < 0 ? null : session.getResultValue(column));
                }
                candidates.add(candidate);
            }
        } catch (SQLException e) {
            throw new CandidateFinderException("The candidate query failed: " + e.getMessage(), e);
        }
        return new CandidateReader(candidates);
    }

    public void closeFinderSession() throws CandidateFinderException {
        try {
            session.closeConnection();
        } catch (SQLException e) {
            throw new CandidateFinderException("Can't close the connection: " + e.getMessage(), e);
        }
    }

    /** The query with each placeholder of a list field repeated once a value of the suspect's list. */
    private String expandLists(DataMap suspect) {
        Matcher matcher = JdbcQuerySessionImpl.PLACEHOLDER.matcher(configuration.getQuery());
        StringBuffer expanded = new StringBuffer();
        while (matcher.find()) {
            String field = matcher.group(1).trim();
            // A list field's placeholder is repeated once per value, but stays single when the
            // suspect has no value, so the query keeps a placeholder there, which is bound to
            // null.
            int count = isList(field) ? Math.max(1, values(suspect, field).size()) : 1;
            // quoteReplacement keeps any $ or backslash in the placeholder text literal in the
            // replacement.
            matcher.appendReplacement(expanded, Matcher.quoteReplacement(
                    String.join(", ", Collections.nCopies(count, matcher.group()))));
        }
        matcher.appendTail(expanded);
        return expanded.toString();
    }

    /** The suspect's values of the field: none when blank, the items of a list field, else the value. */
    private List<String> values(DataMap suspect, String field) {
        Object value = suspect.get(field);
        if (value == null || value.toString().trim().isEmpty()) {
            return Collections.emptyList();
        }
        if (!isList(field)) {
            return Collections.singletonList(value.toString());
        }
        List<String> items = new ArrayList<String>();
        // Items are split on commas and trimmed; empty items stay as empty strings, so "a,,b"
        // gives a, an empty string and b.
        for (String item : Arrays.asList(value.toString().split(","))) {
            items.add(item.trim());
        }
        return items;
    }

    private boolean isList(String field) {
        FieldType type = configuration.getFieldTypeMap().get(field);
        // A field that is absent from the type map is never a list.
        return type != null && type.isList();
    }

    private Object convert(String field, String value) throws CandidateFinderInvalidQueryException {
        FieldType fieldType = configuration.getFieldTypeMap().get(field);
        // Type names compare case-insensitively, and an unknown or missing type passes the value
        // through untrimmed as a string.
        String type = fieldType == null || fieldType.getType() == null ? "" : fieldType.getType().toLowerCase();
        try {
            switch (type) {
                case "integer":
                case "long":
                    return Long.valueOf(value.trim());
                case "decimal":
                case "double":
                    return new BigDecimal(value.trim());
                case "date":
                    // Date.valueOf takes the JDBC year-month-day form. Its
                    // IllegalArgumentException and the number parsers' NumberFormatException are
                    // both caught below.
                    return java.sql.Date.valueOf(value.trim());
                default:
                    return value;
            }
        } catch (IllegalArgumentException e) {
            throw new CandidateFinderInvalidQueryException("'" + value + "' is not of type " + type + " for field " + field);
        }
    }

    private static int indexOf(String[] columns, String name) {
        for (int i = 0; i < columns.length; i++) {
            // Returns the first column whose name matches case-insensitively; a null name matches
            // none.
            if (columns[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
