// Host stand-in: the platform's row collection, here always kept in memory.
package com.g1.cdq.util.rowcollector;

import com.g1.dcg.stage.DataMapFactory;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the added rows themselves, in insertion order. The factory and the in-memory limit are
 * accepted for the callers' sake; no row ever goes to external storage.
 */
public class RowCollection extends AbstractCollection<Map> {

    private final List<Map> rows = new ArrayList<Map>();

    public RowCollection(DataMapFactory factory) {
    }

    public RowCollection(DataMapFactory factory, int inMemoryLimit) {
    }

    @Override
    public boolean add(Map row) {
        return rows.add(row);
    }

    @Override
    public Iterator<Map> iterator() {
        return rows.iterator();
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public void clear() {
        rows.clear();
    }

    public boolean isUsingExternalStorage() {
        return false;
    }

    public void close() {
        rows.clear();
    }
}
