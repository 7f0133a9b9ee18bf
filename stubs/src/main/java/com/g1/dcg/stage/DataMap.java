// Host stand-in: one record of a dataflow, field name to value.
package com.g1.dcg.stage;

import java.util.Map;

public interface DataMap extends Map<String, Object> {

    Object clone();
}
