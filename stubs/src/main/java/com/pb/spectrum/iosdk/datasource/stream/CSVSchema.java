// Host stand-in: the CSV layout of a stream data source.
package com.pb.spectrum.iosdk.datasource.stream;

/**
 * Implemented by a stream configuration that describes CSV. A delimiter or text qualifier of
 * '\0' or null means none: records are not split, or not quoted.
 */
public interface CSVSchema {

    String getSchemaType();

    Character getDelimiter();

    void setDelimiterAsString(String delimiter);

    String getDelimiterAsString();

    Character getTextQualifier();

    void setTextQualifierAsString(String textQualifier);

    String getTextQualifierAsString();

    void setSkipFirstRow(boolean skipFirstRow);

    /** True when the first row holds the field names rather than a record. */
    default boolean isSkipFirstRow() {
        return false;
    }

    /** The text written after each record; null means the platform's line separator. */
    String getLineSeparator();
}
