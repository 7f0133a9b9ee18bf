package com.g1.component.candidatefinder.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

/**
 * A query run on one connection: prepared from SQL with record-field placeholders, its parameters
 * set, run, and its result read row by row.
 */
public interface JdbcQuerySession {

    /**
     * Must be set before initializeQuery, which prepares on this connection; closeConnection
     * closes it.
     */
    void setConnection(Connection connection);

    /**
     * Prepares the SQL, each placeholder ${FIELD} made a statement parameter.
     *
     * @return the placeholders, in order
     */
    Collection<QueryParameter> initializeQuery(String sql) throws SQLException;

    /**
     * The index counts from 1, as getParameterIndex gives it; set it after initializeQuery and
     * before executeQuery.
     */
    void setQueryParameter(int parameterIndex, Object value) throws SQLException;

    void executeQuery() throws SQLException;

    String[] getResultColumnNames() throws SQLException;

    /**
     * Moves to the next row and returns false when none is left; call it once before the first
     * getResultValue.
     */
    boolean nextQueryResult() throws SQLException;

    /** The value of the current row in the column at this index (from 0), as text. */
    String getResultValue(int column) throws SQLException;

    /** Closes the statement and the connection. */
    void closeConnection() throws SQLException;
}
