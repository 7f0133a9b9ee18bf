package com.pb.spectrum.matching.tablemgt.runtime;

import com.pb.spectrum.matching.tablemgt.TableManagementException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The loaded dictionaries of one library, for lookups by the stages. Keys are looked up without
 * regard to case.
 */
public interface LibraryRuntime {

    /**
     * @return the names of the loaded dictionaries
     */
    List<String> getDictionaryNames();

    /**
     * @param dictionaryName a dictionary name
     * @return its entries (read only, keys compared without regard to case), or null if it is not loaded
     */
    Map<String, String> getDictionary(String dictionaryName);

    /**
     * @return the value of the key in the dictionary, or null when either is missing
     */
    String lookup(String dictionaryName, String key);

    /**
     * Load the dictionary again from its stored form (drop it if it is no longer stored).
     */
    void refreshDictionary(String dictionaryName) throws IOException, TableManagementException;

    /**
     * Drops the loaded copy of the dictionary; its stored form is left as it is.
     */
    void removeDictionary(String dictionaryName) throws TableManagementException;
}
