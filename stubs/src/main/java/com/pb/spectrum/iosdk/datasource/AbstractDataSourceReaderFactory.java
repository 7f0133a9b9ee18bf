// Host stand-in: the base of the server's data source reader factories.
package com.pb.spectrum.iosdk.datasource;

import com.g1.dcg.platform.SystemOptions;
import com.g1.dcg.stage.StageContext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDataSourceReaderFactory implements DataSourceReaderFactory {

    /** The system options the stage context offers, or an empty map when it offers none. */
    protected Map<String, Serializable> getDataSourceOptions(StageContext stageContext) {
        SystemOptions systemOptions = stageContext.getInterface(SystemOptions.class);
        if (systemOptions == null || systemOptions.getSystemOptions() == null) {
            return new HashMap<String, Serializable>();
        }
        return systemOptions.getSystemOptions();
    }
}
