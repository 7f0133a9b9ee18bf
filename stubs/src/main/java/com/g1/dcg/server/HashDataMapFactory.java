// Host stand-in: the dataflow server's record factory.
package com.g1.dcg.server;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;

import java.util.Map;

public class HashDataMapFactory implements DataMapFactory {

    public DataMap create() {
        return new HashDataMap();
    }

    public DataMap create(Map<String, ?> source) {
        return new HashDataMap(source);
    }
}
