// Host stand-in: the failure of a data source reader or writer.
package com.pb.spectrum.iosdk.datasource;

public class DataSourceException extends Exception {

    public DataSourceException(String message) {
        super(message);
    }

    public DataSourceException(Throwable cause) {
        super(cause);
    }
}
