// Host stand-in: the server's named connections; a name maps to a JDBC URL in a properties file.
package com.g1.dcg.server;

import com.g1.dcg.stage.DataSourceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class PropertiesDataSourceFactory implements DataSourceFactory {

    private final File file;

    /** @param file lines of name=jdbc-url; a name not in it gets an H2 database of that name under the file's folder */
    public PropertiesDataSourceFactory(File file) {
        this.file = file;
    }

    public DataSource createDataSource(String connectionName, Map options) {
        Properties urls = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                urls.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        String defaultUrl = "jdbc:h2:" + new File(file.getAbsoluteFile().getParentFile(), connectionName).getPath();
        return new DriverManagerDataSource(urls.getProperty(connectionName, defaultUrl));
    }
}
