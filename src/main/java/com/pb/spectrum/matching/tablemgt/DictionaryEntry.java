package com.pb.spectrum.matching.tablemgt;

/**
 * One key and its value in a dictionary (table).
 */
public class DictionaryEntry {

    public String key;
    public String value;

    /**
     * Leaves both fields null for callers that set them directly.
     */
    public DictionaryEntry() {
    }

    public DictionaryEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
