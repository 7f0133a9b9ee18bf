// Host stand-in: the dataflow server's record, kept in field order.
package com.g1.dcg.server;

import com.g1.dcg.stage.DataMap;

import java.util.LinkedHashMap;
import java.util.Map;

public class HashDataMap extends LinkedHashMap<String, Object> implements DataMap {

    public HashDataMap() {
    }

    public HashDataMap(Map<String, ?> source) {
        super(source);
    }

    @Override
    public Object clone() {
        return new HashDataMap(this);
    }
}
