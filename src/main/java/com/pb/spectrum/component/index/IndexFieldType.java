package com.pb.spectrum.component.index;

/**
 * How a field is indexed: STRING as one exact term, TEXT as the words the standard analyzer
 * finds, the numeric types as points.
 */
public enum IndexFieldType {
    /**
     * Every type but TEXT and STRING is treated as numeric.
     */
    STRING, TEXT, INTEGER, LONG, FLOAT, DOUBLE
}
