package com.pb.spectrum.matching.tablemgt.config;

import java.io.File;
import java.util.List;

/**
 * The base tables of a library and the files that hold them.
 */
public class TableOfContents {

    private final File file;
    private final File directory;
    private final String type;
    private final List<String> entryNames;

    /**
     * The list is kept as given, not copied, so the loader's order and duplicates show through.
     */
    TableOfContents(File file, File directory, String type, List<String> entryNames) {
        this.file = file;
        this.directory = directory;
        this.type = type;
        this.entryNames = entryNames;
    }

    /**
     * @return the names of the base tables
     */
    public List<String> getEntryNames() {
        return entryNames;
    }

    /**
     * @return the file of the table of contents itself
     */
    public File getFile() {
        // The path is returned even when no such file exists; a library without it simply has no
        // entries.
        return file;
    }

    /**
     * @param name a base table name
     * @return the file of that table: {@code TYPE.NAME.tbl} beside the table of contents
     */
    public File getEntryFile(String name) {
        // The name is not checked against the entry list. Example: type "OpenParser" and name
        // "Titles" give "OpenParser.Titles.tbl".
        return new File(directory, type + "." + name + ".tbl");
    }
}
