// Host stand-in: the platform's named-query manager, answering queries from small CSV tables.
package com.g1.cdq.platform.datamanager;

import com.g1.cdq.platform.resourcemanager.ResourceFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A query named N reads the table N, shipped as the class path resource {@code queries/N.csv}
 * (UTF-8, a header row of column names, then one row a line, comma separated). Each parameter set
 * on a query keeps the rows whose column of the same name holds that value: a string compares
 * ignoring case, a collection keeps the rows whose value it contains, a gender keeps the rows of a
 * compatible gender. A parameter never set does not filter; one set to null or blank keeps only
 * the rows whose cell is blank. A blank cell, and the genders UNKNOWN and AMBIGUOUS, match any
 * value. The columns Gender and WritingSystems are read as {@link Gender} and {@link WritingSystem}.
 */
public class TableQueryManager implements ModifiableQueryManager {

    private static final String TABLE_FOLDER = "queries/";

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();

    @Override
    public synchronized Query getQuery(String fullName) {
        if (table(fullName) == null) {
            throw new IllegalArgumentException("Unknown query: " + fullName);
        }
        return new TableQuery(fullName);
    }

    /**
     * Adds the rows of a user dictionary (same CSV form as the shipped tables) to the named table
     * of this manager only.
     */
    @Override
    public synchronized void modifyQueryDatabase(String tableName, ResourceFile file) {
        List<Map<String, Object>> table = table(tableName);
        if (table == null) {
            table = new ArrayList<Map<String, Object>>();
            tables.put(tableName, table);
        }
        try (InputStream in = file.getInputStream()) {
            table.addAll(readTable(in));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the user dictionary for table " + tableName, e);
        }
    }

    @Override
    public synchronized void release() {
        tables.clear();
    }

    /** The named table, loaded from the shipped resource on first use; null if there is none. */
    private List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> table = tables.get(name);
        if (table == null) {
            InputStream in = TableQueryManager.class.getClassLoader().getResourceAsStream(TABLE_FOLDER + name + ".csv");
            if (in == null) {
                return null;
            }
            try {
                table = readTable(in);
                in.close();
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read table " + name, e);
            }
            tables.put(name, table);
        }
        return table;
    }

    private static List<Map<String, Object>> readTable(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        String[] columns = null;
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] cells = line.split(",", -1);
            if (columns == null) {
                columns = cells;
                for (int i = 0; i < columns.length; i++) {
                    columns[i] = columns[i].trim();
                }
                continue;
            }
            Map<String, Object> row = new HashMap<String, Object>();
            for (int i = 0; i < columns.length; i++) {
                String cell = i < cells.length ? cells[i].trim() : "";
                row.put(columns[i], toValue(columns[i], cell));
            }
            rows.add(row);
        }
        return rows;
    }

    private static Object toValue(String column, String cell) {
        if ("Gender".equals(column)) {
            return Gender.valueOfWithDefault(cell, Gender.UNKNOWN);
        }
        if (cell.isEmpty()) {
            return null;
        }
        if ("WritingSystems".equals(column)) {
            return WritingSystem.valueOf(cell);
        }
        return cell;
    }

    private static boolean matches(Object wanted, Object cell) {
        if (cell == null || cell == Gender.UNKNOWN || cell == Gender.AMBIGUOUS) {
            return true;
        }
        if (wanted == null) {
            return false;
        }
        if (wanted instanceof String) {
            return ((String) wanted).trim().equalsIgnoreCase(cell.toString());
        }
        if (wanted instanceof Collection) {
            return ((Collection<?>) wanted).contains(cell);
        }
        if (wanted == Gender.UNKNOWN || wanted == Gender.AMBIGUOUS) {
            return true;
        }
        return wanted.equals(cell);
    }

    private class TableQuery implements Query {

        private final String tableName;
        private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

        TableQuery(String tableName) {
            this.tableName = tableName;
        }

        @Override
        public void setParameter(String name, Object value) {
            parameters.put(name, value);
        }

        @Override
        public QueryResults execute() {
            final List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
            synchronized (TableQueryManager.this) {
                List<Map<String, Object>> table = table(tableName);
                if (table == null) {
                    throw new IllegalStateException("Unknown query: " + tableName);
                }
                for (Map<String, Object> row : table) {
                    if (accepts(row)) {
                        found.add(row);
                    }
                }
            }
            return new QueryResults() {
                private final Iterator<Map<String, Object>> rows = found.iterator();
                private Map<String, Object> current;

                @Override
                public boolean nextResult() {
                    current = rows.hasNext() ? rows.next() : null;
                    return current != null;
                }

                @Override
                public Object getValue(String column) {
                    if (current == null) {
                        throw new IllegalStateException("No current result");
                    }
                    return current.get(column);
                }
            };
        }

        private boolean accepts(Map<String, Object> row) {
            for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
                if (!matches(parameter.getValue(), row.get(parameter.getKey()))) {
                    return false;
                }
            }
            return true;
        }
    }
}
