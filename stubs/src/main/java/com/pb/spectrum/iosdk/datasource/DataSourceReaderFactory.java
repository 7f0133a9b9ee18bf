// Host stand-in: makes data source readers.
package com.pb.spectrum.iosdk.datasource;

import com.g1.dcg.stage.StageContext;

public interface DataSourceReaderFactory {

    DataSourceReader create(DataSourceReaderConfiguration configuration, StageContext stageContext)
            throws DataSourceException;
}
