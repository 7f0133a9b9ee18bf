// Host stand-in: the dataflow server's record factory.
package com.g1.dcg.stage;

import java.util.Map;

public interface DataMapFactory {

    DataMap create();

    /** A new record holding a copy of the given fields. */
    DataMap create(Map<String, ?> source);
}
