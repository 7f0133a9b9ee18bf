package com.pb.spectrum.matching.tablemgt.config;

import com.pb.spectrum.matching.tablemgt.DictionaryNameCompatibilityMap;
import com.pb.spectrum.matching.tablemgt.TableManagementException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The stored form of one library (type). Its base data lies in the library directory
 * ({@code TYPE.toc} and one {@code TYPE.NAME.tbl} a base table); the user's tables and the
 * changes to base tables lie in the folder {@code TYPE}, one log a dictionary (see
 * {@link DictionaryConfiguration}).
 */
public class LibraryConfiguration {

    private static final String LOG_SUFFIX = ".log";

    private final String type;
    private final File userPath;
    private final DictionaryNameCompatibilityMap compatibilityMap;
    private final BaseDataFactory baseDataFactory;

    public LibraryConfiguration(File libraryPath, String type, DictionaryNameCompatibilityMap compatibilityMap,
            KeyValuePairConfigurationManager keyValuePairConfigurationManager,
            TableOfContentsConfigurationManager tableOfContentsConfigurationManager)
            throws TableManagementConfigException {
        this.type = type;
        this.userPath = new File(libraryPath, type);
        this.compatibilityMap = compatibilityMap;
        // The table of contents is loaded once, at construction.
        this.baseDataFactory = new BaseDataFactory(tableOfContentsConfigurationManager.load(libraryPath, type),
                keyValuePairConfigurationManager);
    }

    public String getName() {
        return type;
    }

    public BaseDataFactory getBaseDataFactory() {
        return baseDataFactory;
    }

    private boolean isBaseTable(String name) {
        return baseDataFactory.getTableOfContents().getEntryNames().contains(name);
    }

    private File getLog(String name) {
        try {
            // The resolved name is URL-encoded so any name makes one file name: "a/b c" gives
            // "a%2Fb+c.log".
            return new File(userPath, URLEncoder.encode(compatibilityMap.resolve(name), "UTF-8") + LOG_SUFFIX);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported by every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the names of all dictionaries: the base tables, then the user's tables (a new list)
     */
    public List<String> getDictionaryNames() throws TableManagementConfigException {
        List<String> names = new ArrayList<String>(baseDataFactory.getTableOfContents().getEntryNames());
        names.addAll(getUserDefinedDictionaryNames());
        return names;
    }

    /**
     * @return the names of the user's tables, sorted
     */
    public List<String> getUserDefinedDictionaryNames() throws TableManagementConfigException {
        List<String> names = new ArrayList<String>();
        File[] logs = userPath.listFiles();
        if (logs != null) {
            for (File log : logs) {
                String fileName = log.getName();
                if (fileName.endsWith(LOG_SUFFIX)) {
                    try {
                        String name = URLDecoder.decode(fileName.substring(0, fileName.length() - LOG_SUFFIX.length()), "UTF-8");
                        // A base table with changes also has a log; its name is listed only once,
                        // among the base tables.
                        if (!isBaseTable(name)) {
                            names.add(name);
                        }
                    } catch (UnsupportedEncodingException e) {
                        throw new TableManagementConfigException(e);
                    }
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    public boolean dictionaryExists(String name) throws TableManagementConfigException {
        // The name is resolved for the base check; getLog resolves it itself.
        return isBaseTable(compatibilityMap.resolve(name)) || getLog(name).isFile();
    }

    /**
     * @param name a dictionary name
     * @return the dictionary, read from its base data and log
     */
    public DictionaryConfiguration getDictionary(String name) throws TableManagementConfigException {
        String current = compatibilityMap.resolve(name);
        if (!dictionaryExists(current)) {
            throw new TableManagementConfigException("Table does not exist");
        }
        return new DictionaryConfiguration(this, current, getLog(current), isBaseTable(current));
    }

    /**
     * Create a user table, empty or over a base table.
     *
     * @param name the new table's name
     * @param baseName the base table, or null
     * @return the new dictionary
     */
    public DictionaryConfiguration createDictionary(String name, String baseName) throws TableManagementException {
        // Checked first because creating the log truncates any existing one.
        if (dictionaryExists(name)) {
            throw new TableManagementConfigException("Table already exists: " + name);
        }
        // baseName is not resolved through the compatibility map; it must be a current base table
        // name.
        if (baseName != null && !isBaseTable(baseName)) {
            throw new TableManagementConfigException("No base table " + baseName + " in library " + type);
        }
        try {
            DictionaryConfiguration.create(getLog(name), baseName);
        } catch (IOException e) {
            throw new TableManagementConfigException(e);
        }
        // Read back so the new dictionary loads its base table through the factory.
        return getDictionary(name);
    }

    /**
     * Remove a user table. Base tables cannot be removed.
     */
    public void removeDictionary(String name) throws TableManagementException {
        if (isBaseTable(compatibilityMap.resolve(name))) {
            throw new TableManagementConfigException("A base table cannot be removed: " + name);
        }
        File log = getLog(name);
        // A missing log is no error: removing a table that does not exist does nothing.
        if (log.isFile() && !log.delete()) {
            throw new TableManagementConfigException("Unable to remove table " + name);
        }
    }

    /**
     * @return the base table a user table was created from, or null (also for base tables)
     */
    public String getBaseDictionaryName(String name) throws TableManagementConfigException {
        return dictionaryExists(name) ? getDictionary(name).getBaseName() : null;
    }

    /**
     * @return when the dictionary last changed: its log, else its base table file; null if neither exists
     */
    public Date getLastModified(String name) {
        File file = getLog(name);
        // A base table without a log dates from its table file; a user table without one gives
        // null.
        if (!file.isFile() && isBaseTable(compatibilityMap.resolve(name))) {
            file = baseDataFactory.getTableOfContents().getEntryFile(compatibilityMap.resolve(name));
        }
        return file.isFile() ? new Date(file.lastModified()) : null;
    }

    public void updateLastModified(String name) throws IOException {
        File log = getLog(name);
        if (!log.isFile()) {
            // With no log, one is created to be stamped, so a name unknown so far then exists as
            // an empty user table.
            DictionaryConfiguration.create(log, null);
        }
        if (!log.setLastModified(System.currentTimeMillis())) {
            throw new IOException("Unable to update the time of " + log);
        }
    }

    /**
     * Nothing stays open between calls: every change is written when it is made.
     */
    public void close() throws TableManagementException {
    }
}
