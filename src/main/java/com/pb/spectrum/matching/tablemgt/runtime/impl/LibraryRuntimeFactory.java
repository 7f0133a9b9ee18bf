/*
 * Builds a LibraryRuntimeImpl for a library type around a new LibraryConfiguration on the fixed
 * library directory. The three collaborators are injected through setters and must be set before
 * createLibraryRuntime, which passes them on as they stand, null if never set.
 */
package com.pb.spectrum.matching.tablemgt.runtime.impl;

import com.pb.spectrum.matching.tablemgt.DictionaryNameCompatibilityMap;
import com.pb.spectrum.matching.tablemgt.TableManagementException;
import com.pb.spectrum.matching.tablemgt.config.KeyValuePairConfigurationManager;
import com.pb.spectrum.matching.tablemgt.config.LibraryConfiguration;
import com.pb.spectrum.matching.tablemgt.config.TableOfContentsConfigurationManager;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntime;

import java.io.File;
import java.io.IOException;

/**
 * Creates the runtime of a library from the libraries under
 * {@code ${g1.server.modules.dir}/cdqdb/library}, as the configuration manager stores them.
 */
public class LibraryRuntimeFactory {

    /**
     * Resolved once, when the factory is built, so later changes to the system property have no
     * effect; if the property is unset, File treats the null parent as absent and the path becomes
     * the relative "cdqdb/library".
     */
    private final File libraryPath = new File(System.getProperty("g1.server.modules.dir"), "cdqdb/library");
    private DictionaryNameCompatibilityMap dictionaryNameCompatibilityMap;
    private KeyValuePairConfigurationManager keyValuePairConfigurationManager;
    private TableOfContentsConfigurationManager tableOfContentsConfigurationManager;

    public void setDictionaryNameCompatibilityMap(DictionaryNameCompatibilityMap compatMap) {
        this.dictionaryNameCompatibilityMap = compatMap;
    }

    public void setKeyValuePairConfigurationManager(KeyValuePairConfigurationManager keyValuePairConfigurationManager) {
        this.keyValuePairConfigurationManager = keyValuePairConfigurationManager;
    }

    public void setTableOfContentsConfigurationManager(TableOfContentsConfigurationManager tableOfContentsConfigurationManager) {
        this.tableOfContentsConfigurationManager = tableOfContentsConfigurationManager;
    }

    /**
     * @param type the library type
     * @return its runtime, with every dictionary loaded
     */
    public LibraryRuntime createLibraryRuntime(String type) throws IOException, TableManagementException {
        // Every call builds a fresh runtime whose constructor reads all the library's
        // dictionaries, so each call costs a full load and any read error reaches the caller.
        return new LibraryRuntimeImpl(new LibraryConfiguration(libraryPath, type, dictionaryNameCompatibilityMap,
                keyValuePairConfigurationManager, tableOfContentsConfigurationManager));
    }
}
