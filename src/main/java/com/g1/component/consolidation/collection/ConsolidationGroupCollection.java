package com.g1.component.consolidation.collection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The records of one group, in arrival order. The first inMemoryLimit records are held in memory
 * and handed back as the objects that were added; the records after them are serialized to a
 * temporary file and each read hands back a fresh copy. The file and cache sizes are not used:
 * one file holds the spilled records, read back one at a time.
 */
public class ConsolidationGroupCollection {
    private final int inMemoryLimit;
    private final List memory = new ArrayList();
    /** Where each spilled record starts in the file. */
    private final List<Long> offsets = new ArrayList<Long>();
    private File file;
    private RandomAccessFile spill;

    /**
     * Read only; each get of a spilled index reads and deserializes the record again.
     */
    private final List list = new AbstractList() {
        @Override
        public Object get(int index) {
            return ConsolidationGroupCollection.this.get(index);
        }

        @Override
        public int size() {
            return ConsolidationGroupCollection.this.size();
        }
    };

    /**
     * @param recordsInFileLimit records a spill file would hold
     * @param inMemoryLimit records held in memory
     * @param recordsInMemoryCache records cached when read back
     */
    public ConsolidationGroupCollection(int recordsInFileLimit, int inMemoryLimit, int recordsInMemoryCache) {
        this.inMemoryLimit = inMemoryLimit;
    }

    public boolean add(Object record) {
        // With a limit of zero or less, every record goes to the file.
        if (memory.size() < inMemoryLimit) {
            return memory.add(record);
        }
        try {
            if (spill == null) {
                // The file is made only when the first record spills; deleteOnExit removes it
                // should reset not run.
                file = File.createTempFile("consolidation", ".group");
                file.deleteOnExit();
                spill = new RandomAccessFile(file, "rw");
            }
            // Each record gets its own stream so it can be read alone with a fresh
            // ObjectInputStream; the record must be Serializable or UncheckedIOException is
            // thrown.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(record);
            }
            // The current file length is where this record starts, as records are only appended.
            offsets.add(spill.length());
            spill.seek(spill.length());
            spill.write(bytes.toByteArray());
            return true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Object get(int index) {
        // The first records are in memory, as records spill only once memory is full.
        if (index < memory.size()) {
            return memory.get(index);
        }
        int spilled = index - memory.size();
        try {
            long start = offsets.get(spilled);
            // A record ends where the next one starts; the last one ends at the end of the file.
            long end = spilled + 1 < offsets.size() ? offsets.get(spilled + 1) : spill.length();
            // A single record must stay under Integer.MAX_VALUE bytes to fit the array.
            byte[] bytes = new byte[(int) (end - start)];
            spill.seek(start);
            spill.readFully(bytes);
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
                return in.readObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public int size() {
        return memory.size() + offsets.size();
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * The records as a list, read through get.
     */
    public List getList() {
        return list;
    }

    /**
     * Empties the collection for the next group and removes its file.
     */
    public void reset() {
        // The memory limit stays, so the next group fills memory first again.
        memory.clear();
        offsets.clear();
        if (spill != null) {
            try {
                spill.close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            file.delete();
            spill = null;
        }
    }
}
