package com.pb.spectrum.matching.tablemgt.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeMap;

/**
 * Loads static key value pair tables: UTF-8 text, one {@code key=value} a line (split at the
 * first '='); blank lines and lines starting with '#' are skipped.
 */
public class KeyValuePairConfigurationManager {

    /**
     * @param file the table file
     * @return the entries sorted by key
     * @throws TableManagementConfigException the file cannot be read or holds a line without '='
     */
    public TreeMap<String, String> load(File file) throws TableManagementConfigException {
        TreeMap<String, String> entries = new TreeMap<String, String>();
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only '#' in the first column starts a comment; keys and values are not trimmed,
                // so "a = b" gives key "a " and value " b".
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int separator = line.indexOf('=');
                if (separator < 0) {
                    throw new TableManagementConfigException("Not a key=value line in " + file + ": " + line);
                }
                // Split at the first '=', so "a=b=c" gives value "b=c"; a repeated key keeps its
                // last value.
                entries.put(line.substring(0, separator), line.substring(separator + 1));
            }
        } catch (IOException e) {
            throw new TableManagementConfigException(e);
        }
        return entries;
    }
}
