/*
 * Each method names one dictionary by library type and dictionary name: reload it, load it over
 * the named base table, or delete it; the first two may also fail with an IOException.
 */
package com.pb.spectrum.matching.tablemgt.runtime;

import com.pb.spectrum.matching.tablemgt.TableManagementException;

import java.io.IOException;

/**
 * Pushes changes of the stored dictionaries out to the library runtimes.
 */
public interface LibraryRuntimePublisher {

    void refreshDictionary(String libraryType, String dictionaryName) throws IOException, TableManagementException;

    void updateDictionaryWithBaseData(String libraryType, String dictionaryName, String baseTableName)
            throws TableManagementException, IOException;

    void deleteDictionary(String libraryType, String dictionaryName) throws TableManagementException;
}
