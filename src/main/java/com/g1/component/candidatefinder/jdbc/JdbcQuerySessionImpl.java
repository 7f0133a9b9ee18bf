/*
 * Turns SQL that holds ${FIELD} placeholders into a prepared statement on the connection given
 * beforehand, then runs it and reads the result one row at a time. Calls go in order:
 * setConnection, then initializeQuery, then setQueryParameter for each returned parameter, then
 * executeQuery, then the result readers, and closeConnection at the end. The statement and result
 * set are shared state, and initializeQuery closes any earlier statement first. Column indexes
 * count from 0 here but from 1 in JDBC.
 */
package com.g1.component.candidatefinder.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a query through a prepared statement of the connection.
 */
public class JdbcQuerySessionImpl implements JdbcQuerySession {

    /** A placeholder: ${FIELD}. */
    static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)}");

    private Connection connection;

    private PreparedStatement statement;

    private ResultSet resultSet;

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public Collection<QueryParameter> initializeQuery(String sql) throws SQLException {
        closeStatement();
        List<QueryParameter> parameters = new ArrayList<QueryParameter>();
        Matcher matcher = PLACEHOLDER.matcher(sql);
        StringBuffer prepared = new StringBuffer();
        while (matcher.find()) {
            // Parameters are numbered 1, 2 and so on in order of appearance, so a field used twice
            // takes two parameters. For example, "a = ${NAME} AND b = ${ ID }" gives NAME at 1 and
            // ID (trimmed) at 2.
            parameters.add(new QueryParameter(matcher.group(1).trim(), parameters.size() + 1));
            // The replacement "?" holds no $ or backslash, so it is inserted literally.
            matcher.appendReplacement(prepared, "?");
        }
        // Copies the SQL after the last placeholder; without it the tail of the query would be
        // dropped.
        matcher.appendTail(prepared);
        statement = connection.prepareStatement(prepared.toString());
        return parameters;
    }

    public void setQueryParameter(int parameterIndex, Object value) throws SQLException {
        statement.setObject(parameterIndex, value);
    }

    public void executeQuery() throws SQLException {
        // Closes the previous result before a rerun with new parameter values.
        if (resultSet != null) {
            resultSet.close();
        }
        resultSet = statement.executeQuery();
    }

    public String[] getResultColumnNames() throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        String[] names = new String[metaData.getColumnCount()];
        for (int i = 0; i < names.length; i++) {
            // JDBC columns count from 1, and the label gives a column alias where one is set.
            names[i] = metaData.getColumnLabel(i + 1);
        }
        return names;
    }

    public boolean nextQueryResult() throws SQLException {
        return resultSet.next();
    }

    public String getResultValue(int column) throws SQLException {
        return resultSet.getString(column + 1);
    }

    public void closeConnection() throws SQLException {
        // The finally block closes the connection even when closing the statement throws.
        try {
            closeStatement();
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    private void closeStatement() throws SQLException {
        if (statement != null) {
            statement.close();
            // Closing a statement also closes its result set under JDBC, so the field is cleared
            // and executeQuery won't close it again.
            statement = null;
            resultSet = null;
        }
    }
}
