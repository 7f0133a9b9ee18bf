package com.g1.component.consolidation.collection;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of one group, in arrival order. Records are kept in memory and handed back as the
 * same objects that were added.
 */
public class ConsolidationGroupCollection {
    private final List list = new ArrayList();

    /**
     * @param recordsInFileLimit records a spill file would hold
     * @param inMemoryLimit records held in memory
     * @param recordsInMemoryCache records cached when read back
     */
    public ConsolidationGroupCollection(int recordsInFileLimit, int inMemoryLimit, int recordsInMemoryCache) {
    }

    public boolean add(Object record) {
        return list.add(record);
    }

    public Object get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public List getList() {
        return list;
    }

    public void reset() {
        list.clear();
    }
}
