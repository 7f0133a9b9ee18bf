package com.pb.spectrum.matching.library;

/**
 * One key and its value in a table, as the configuration service hands it out.
 */
public class DictionaryEntry {

    private String key;
    private String value;

    /**
     * Leaves key and value null until they are set.
     */
    public DictionaryEntry() {
    }

    public DictionaryEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
