// Host stand-in: writes records to a data source.
package com.pb.spectrum.iosdk.datasource;

import com.g1.dcg.stage.DataMap;

public interface DataSourceWriter {

    /** Opens the destination; a writer may be initialized again after close. */
    void init() throws DataSourceException;

    void write(DataMap dataMap) throws DataSourceException;

    void close() throws DataSourceException;
}
