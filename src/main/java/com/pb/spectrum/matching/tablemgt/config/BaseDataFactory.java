package com.pb.spectrum.matching.tablemgt.config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The base data of a library: its table of contents and the base tables it names, read once.
 */
public class BaseDataFactory {

    private final TableOfContents tableOfContents;
    private final KeyValuePairConfigurationManager keyValuePairConfigurationManager;
    /**
     * Filled on first use and never emptied; guarded by getTable's lock.
     */
    private final Map<String, TreeMap<String, String>> tables = new HashMap<String, TreeMap<String, String>>();

    /**
     * Made by LibraryConfiguration with the library's loaded table of contents.
     */
    BaseDataFactory(TableOfContents tableOfContents, KeyValuePairConfigurationManager keyValuePairConfigurationManager) {
        this.tableOfContents = tableOfContents;
        this.keyValuePairConfigurationManager = keyValuePairConfigurationManager;
    }

    public TableOfContents getTableOfContents() {
        return tableOfContents;
    }

    /**
     * @return the files of the base data: the table of contents and the base tables that exist
     */
    public List<File> getFiles() {
        List<File> files = new ArrayList<File>();
        if (tableOfContents.getFile().isFile()) {
            files.add(tableOfContents.getFile());
        }
        for (String name : tableOfContents.getEntryNames()) {
            File file = tableOfContents.getEntryFile(name);
            if (file.isFile()) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * @param name a base table name
     * @return its entries (not to be changed); empty when the table has no file
     * @throws TableManagementConfigException the table file cannot be read
     */
    public synchronized TreeMap<String, String> getTable(String name) throws TableManagementConfigException {
        TreeMap<String, String> table = tables.get(name);
        if (table == null) {
            File file = tableOfContents.getEntryFile(name);
            // A missing file gives an empty table that is cached too, so a file added later is not
            // read by this instance.
            table = file.isFile() ? keyValuePairConfigurationManager.load(file) : new TreeMap<String, String>();
            tables.put(name, table);
        }
        // The same map goes to every dictionary over this table, so callers must only read it.
        return table;
    }
}
