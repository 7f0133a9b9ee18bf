package com.pb.spectrum.matching.tablemgt;

/**
 * A user change of a dictionary entry: the current value (null when the key was removed) and
 * the value of the base table (null when the base table does not hold the key).
 */
public class DictionaryChange extends DictionaryEntry {

    /**
     * null for a key only the user added; a null value beside it means a base key was removed.
     */
    public String originalValue;

    public DictionaryChange() {
    }

    public DictionaryChange(String key, String value, String originalValue) {
        super(key, value);
        this.originalValue = originalValue;
    }
}
