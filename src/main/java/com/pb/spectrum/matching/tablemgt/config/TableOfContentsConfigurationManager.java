package com.pb.spectrum.matching.tablemgt.config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the table of contents of a library: the file {@code TYPE.toc} in the library directory,
 * one base table name a line (blank lines and lines starting with '#' are skipped). A library
 * without that file has no base tables.
 */
public class TableOfContentsConfigurationManager {

    /**
     * @param libraryPath the library directory
     * @param type the library type
     * @return the table of contents
     * @throws TableManagementConfigException the file cannot be read
     */
    public TableOfContents load(File libraryPath, String type) throws TableManagementConfigException {
        // Example: library "/lib/OpenParser" with type "OpenParser" reads
        // "/lib/OpenParser/OpenParser.toc".
        File file = new File(libraryPath, type + ".toc");
        List<String> names = new ArrayList<String>();
        // A missing file, or a directory of that name, gives an empty table of contents rather
        // than an error.
        if (file.isFile()) {
            try {
                // Bytes that are not valid UTF-8 make readAllLines throw an IOException, which is
                // reported below.
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    // Trimming comes first, so an indented "  # note" is skipped as a comment and
                    // "Titles " becomes "Titles".
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        // Duplicate names are kept, once for each line.
                        names.add(line);
                    }
                }
            } catch (IOException e) {
                throw new TableManagementConfigException(e);
            }
        }
        return new TableOfContents(file, libraryPath, type, names);
    }
}
