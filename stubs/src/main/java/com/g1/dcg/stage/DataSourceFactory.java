// Host stand-in: the dataflow server's named database connections.
package com.g1.dcg.stage;

import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

public interface DataSourceFactory {

    DataSource createDataSource(String connectionName, Map options) throws SQLException;
}
