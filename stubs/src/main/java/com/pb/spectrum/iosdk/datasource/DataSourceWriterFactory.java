// Host stand-in: makes data source writers.
package com.pb.spectrum.iosdk.datasource;

import com.g1.dcg.stage.StageContext;

public interface DataSourceWriterFactory {

    DataSourceWriter create(DataSourceWriterConfiguration configuration, StageContext stageContext)
            throws DataSourceException;
}
