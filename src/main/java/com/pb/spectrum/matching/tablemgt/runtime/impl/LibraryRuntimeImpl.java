/*
 * Holds each dictionary as an unmodifiable, case-insensitive map, keyed by dictionary name. The
 * constructor loads every name the configuration lists through refreshDictionary, which builds a
 * complete new map before putting it, so readers see either the old or the new entries and never a
 * half-read one. Removing only drops the in-memory copy.
 */
package com.pb.spectrum.matching.tablemgt.runtime.impl;

import com.pb.spectrum.matching.tablemgt.CloseableIterator;
import com.pb.spectrum.matching.tablemgt.DictionaryEntry;
import com.pb.spectrum.matching.tablemgt.TableManagementException;
import com.pb.spectrum.matching.tablemgt.config.LibraryConfiguration;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A library runtime that holds every dictionary of the library in memory, read from its stored
 * form (base table and user changes).
 */
public class LibraryRuntimeImpl implements LibraryRuntime {

    private final LibraryConfiguration configuration;
    /**
     * Dictionary names are matched exactly here; only the keys inside each dictionary ignore case.
     */
    private final Map<String, Map<String, String>> dictionaries = new ConcurrentHashMap<String, Map<String, String>>();

    public LibraryRuntimeImpl(LibraryConfiguration configuration) throws IOException, TableManagementException {
        this.configuration = configuration;
        for (String name : configuration.getDictionaryNames()) {
            refreshDictionary(name);
        }
    }

    @Override
    public List<String> getDictionaryNames() {
        // A sorted copy, so later loads or removals do not change the list a caller holds.
        List<String> names = new ArrayList<String>(dictionaries.keySet());
        Collections.sort(names);
        return names;
    }

    @Override
    public Map<String, String> getDictionary(String dictionaryName) {
        return dictionaries.get(dictionaryName);
    }

    @Override
    public String lookup(String dictionaryName, String key) {
        Map<String, String> dictionary = dictionaries.get(dictionaryName);
        // A null key returns null here because the case-insensitive comparator of the TreeMap
        // would throw on it.
        return dictionary == null || key == null ? null : dictionary.get(key);
    }

    @Override
    public void refreshDictionary(String dictionaryName) throws IOException, TableManagementException {
        // A dictionary no longer stored is dropped from memory rather than reloaded.
        if (!configuration.dictionaryExists(dictionaryName)) {
            dictionaries.remove(dictionaryName);
            return;
        }
        // Keys that differ only in case collapse into one entry, the later one read winning:
        // "Apple" then "APPLE" leaves one key whose value is the second entry's.
        TreeMap<String, String> entries = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        // The iterator is closed even if reading fails; the old map then stays in place because
        // the put below is never reached.
        try (CloseableIterator<DictionaryEntry> it = configuration.getDictionary(dictionaryName).listEntries()) {
            DictionaryEntry entry;
            // The iterator marks its end by returning null.
            while ((entry = it.next()) != null) {
                entries.put(entry.key, entry.value);
            }
        }
        // One put replaces the whole dictionary, and the wrapper stops callers from changing the
        // shared entries.
        dictionaries.put(dictionaryName, Collections.unmodifiableMap(entries));
    }

    /**
     * Load a new dictionary that was created over a base table: its stored form names the base
     * table, so it is read with the base entries.
     */
    public void updateDictionaryWithBaseTable(String dictionaryName, String baseTableName)
            throws IOException, TableManagementException {
        refreshDictionary(dictionaryName);
    }

    @Override
    public void removeDictionary(String dictionaryName) {
        // Only the memory copy goes; a later refreshDictionary reloads it if it is still stored.
        dictionaries.remove(dictionaryName);
    }
}
