/*
 * Keeps, for each library type, a sorted set of table names in a concurrent map. Every register
 * and unregister call first fetches that type's set, then changes it while holding the set's own
 * lock, so the only lock shared by all types is the short synchronized lookup.
 */
package com.pb.spectrum.matching.tablemgt.rules;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the registered semantic types: the table names of each library type.
 */
public class SemanticTypeRegistry implements SemanticTypeRegistrationProvider {

    private final Map<String, Set<String>> types = new ConcurrentHashMap<String, Set<String>>();

    private synchronized Set<String> getNames(String libraryType) {
        // An unseen type gets an empty TreeSet, which keeps names sorted and drops duplicates;
        // unregistering from an unknown type therefore still leaves an empty set behind.
        return types.computeIfAbsent(libraryType, t -> new TreeSet<String>());
    }

    @Override
    public void registerSemanticType(String libraryType, String tableName) {
        Set<String> names = getNames(libraryType);
        // TreeSet is not thread safe, so each change locks the set it changes.
        synchronized (names) {
            names.add(tableName);
        }
    }

    @Override
    public void registerSemanticType(String libraryType, List<String> tableNames) {
        Set<String> names = getNames(libraryType);
        synchronized (names) {
            names.addAll(tableNames);
        }
    }

    @Override
    public void unregisterSemanticType(String libraryType, String tableName) {
        Set<String> names = getNames(libraryType);
        synchronized (names) {
            names.remove(tableName);
        }
    }
}
