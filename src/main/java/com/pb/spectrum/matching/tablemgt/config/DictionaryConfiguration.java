package com.pb.spectrum.matching.tablemgt.config;

import com.pb.spectrum.matching.tablemgt.CloseableIterator;
import com.pb.spectrum.matching.tablemgt.DictionaryChange;
import com.pb.spectrum.matching.tablemgt.DictionaryEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * One dictionary (table) of a library: the entries of its base table, overlaid by the user's
 * changes. The changes are kept in a log file, appended to on every change: a header (the name of
 * the base table a user table was created from, "" for none), then one record a change
 * ('P' key value for a put, 'R' key for a removal).
 */
public class DictionaryConfiguration {

    private final LibraryConfiguration library;
    private final String name;
    private final File log;
    private final String baseName;
    private final TreeMap<String, String> base;
    /** User changes by key; a null value marks a base entry the user removed. */
    private final TreeMap<String, String> changes = new TreeMap<String, String>();

    /**
     * For a base table the header is ignored and the base is the table itself; for a user table
     * the header names its base.
     */
    DictionaryConfiguration(LibraryConfiguration library, String name, File log, boolean baseTable)
            throws TableManagementConfigException {
        this.library = library;
        this.name = name;
        this.log = log;
        String header = "";
        if (log.isFile()) {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(log)))) {
                // A log too short for its header fails here as an IOException, unlike a cut
                // record.
                header = in.readUTF();
                replay(in);
            } catch (IOException e) {
                throw new TableManagementConfigException(e);
            }
        }
        this.baseName = baseTable || header.isEmpty() ? null : header;
        String baseTableName = baseTable ? name : baseName;
        // A shared, cached map from the factory: only read here, every change goes to changes.
        this.base = baseTableName == null ? new TreeMap<String, String>()
                : library.getBaseDataFactory().getTable(baseTableName);
        // the log was read before the base was known: removals of base keys are marked now
        for (Iterator<Map.Entry<String, String>> it = changes.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> change = it.next();
            // A removal of a key only the user added leaves nothing to hide: log "P x 1, R x" with
            // no x in the base yields no change.
            if (change.getValue() == null && !base.containsKey(change.getKey())) {
                it.remove();
            }
        }
    }

    private void replay(DataInputStream in) throws IOException {
        try {
            for (;;) {
                // Any op other than 'P' is read as a removal, with no value after the key.
                int op = in.readByte();
                String key = in.readUTF();
                // A later record for the same key replaces the earlier one, so the last change
                // wins.
                changes.put(key, op == 'P' ? in.readUTF() : null);
            }
        } catch (EOFException end) {
            // end of the log (a record cut short by a crash is dropped)
        }
    }

    /**
     * Write the header of a new log.
     */
    static void create(File log, String baseName) throws IOException {
        log.getParentFile().mkdirs();
        // Opened without append, so this truncates any existing log and its changes; callers check
        // for the file first.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(log))) {
            out.writeUTF(baseName == null ? "" : baseName);
        }
    }

    private void append(char op, String key, String value) throws TableManagementConfigException {
        try {
            if (!log.isFile()) {
                // The first change to a base table writes header "", which base tables ignore.
                create(log, null);
            }
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(log, true)))) {
                out.writeByte(op);
                out.writeUTF(key);
                // writeUTF takes at most 65535 encoded bytes; a longer key or value fails here.
                if (value != null) {
                    out.writeUTF(value);
                }
            }
        } catch (IOException e) {
            throw new TableManagementConfigException(e);
        }
    }

    public LibraryConfiguration getLibrary() {
        return library;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the base table a user table was created from, or null
     */
    public String getBaseName() {
        return baseName;
    }

    /**
     * @param key the key
     * @return its value, or null when the dictionary does not hold the key
     */
    public synchronized String get(String key) throws TableManagementConfigException {
        // containsKey tells a removed base key (null value) from a key never changed.
        return changes.containsKey(key) ? changes.get(key) : base.get(key);
    }

    /**
     * Put a value (null is stored as "").
     */
    public synchronized void put(String key, String value) throws TableManagementConfigException {
        value = value == null ? "" : value;
        // Logged before memory changes, so a failed write leaves the map as it was and memory
        // never holds a change the log lacks.
        append('P', key, value);
        changes.put(key, value);
    }

    public synchronized void remove(String key) throws TableManagementConfigException {
        append('R', key, null);
        // A base key must be masked by a null change; a key only the user added just loses its
        // change.
        if (base.containsKey(key)) {
            changes.put(key, null);
        } else {
            changes.remove(key);
        }
    }

    private synchronized TreeMap<String, String> entries() {
        // A fresh merged copy each call, made under the lock, so listings are snapshots that later
        // changes do not touch.
        TreeMap<String, String> entries = new TreeMap<String, String>(base);
        for (Map.Entry<String, String> change : changes.entrySet()) {
            if (change.getValue() == null) {
                entries.remove(change.getKey());
            } else {
                entries.put(change.getKey(), change.getValue());
            }
        }
        return entries;
    }

    /**
     * @return all entries, sorted by key
     */
    public CloseableIterator<DictionaryEntry> listEntries() throws TableManagementConfigException {
        return listEntries(null, null, 0, 0);
    }

    /**
     * @param filterStartsWith only keys that start with this (null for all)
     * @param jumpToStartsWith start at the first key not before this (null or "" for the first)
     * @param offset skip this many of the entries that remain
     * @param numEntries at most this many entries (0 for all)
     * @return the entries, sorted by key
     */
    public CloseableIterator<DictionaryEntry> listEntries(String filterStartsWith, String jumpToStartsWith,
            int offset, int numEntries) throws TableManagementConfigException {
        SortedMap<String, String> entries = entries();
        if (jumpToStartsWith != null && !jumpToStartsWith.isEmpty()) {
            entries = entries.tailMap(jumpToStartsWith);
        }
        List<DictionaryEntry> list = new ArrayList<DictionaryEntry>();
        int skipped = 0;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // The limit counts only returned entries, the offset only filtered ones: keys a, b, c,
            // d with offset 1 and 2 entries give b, c.
            if (numEntries > 0 && list.size() >= numEntries) {
                break;
            }
            // The filter does not end the scan; the whole tail after the jump is walked.
            if (filterStartsWith == null || entry.getKey().startsWith(filterStartsWith)) {
                if (skipped < offset) {
                    skipped++;
                } else {
                    list.add(new DictionaryEntry(entry.getKey(), entry.getValue()));
                }
            }
        }
        return iterate(list);
    }

    /**
     * @return the user's changes against the base table, sorted by key
     */
    public synchronized CloseableIterator<DictionaryChange> listChanges() throws TableManagementConfigException {
        List<DictionaryChange> list = new ArrayList<DictionaryChange>();
        for (Map.Entry<String, String> change : changes.entrySet()) {
            list.add(new DictionaryChange(change.getKey(), change.getValue(), base.get(change.getKey())));
        }
        return iterate(list);
    }

    /**
     * @param filterStartsWith only keys that start with this (null for all)
     * @return the first and the last of those entries; each null when there is none
     */
    public List<DictionaryEntry> getFirstAndLastEntries(String filterStartsWith) throws TableManagementConfigException {
        DictionaryEntry first = null;
        DictionaryEntry last = null;
        for (Map.Entry<String, String> entry : entries().entrySet()) {
            if (filterStartsWith == null || entry.getKey().startsWith(filterStartsWith)) {
                last = new DictionaryEntry(entry.getKey(), entry.getValue());
                // first keeps the first match; with one match, first and last are the same object.
                if (first == null) {
                    first = last;
                }
            }
        }
        return Arrays.asList(first, last);
    }

    private static <T> CloseableIterator<T> iterate(final List<T> list) {
        final Iterator<T> it = list.iterator();
        return new CloseableIterator<T>() {
            public boolean hasNext() {
                return it.hasNext();
            }

            public T next() {
                // Null at the end, as CloseableIterator asks, rather than NoSuchElementException.
                return it.hasNext() ? it.next() : null;
            }

            public void close() {
            }
        };
    }
}
