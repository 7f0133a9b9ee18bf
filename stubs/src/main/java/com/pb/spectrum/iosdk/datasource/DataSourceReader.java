// Host stand-in: reads records from a data source.
package com.pb.spectrum.iosdk.datasource;

import com.g1.dcg.stage.DataMap;

public interface DataSourceReader {

    /** Opens the source; a reader may be initialized again after close. */
    void init() throws DataSourceException;

    /** The next record, or null at the end. */
    DataMap read() throws DataSourceException, RecordParseException;

    void close() throws DataSourceException;
}
