// Host stand-in: the search-server client; each index's documents are kept in memory, in a Lucene directory of its own.
package com.pb.spectrum.component.api.index.elasticsearch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.lucene.store.ByteBuffersDirectory;
import org.apache.lucene.store.Directory;

public class Client {

    private final Map<String, Directory> indexes = new ConcurrentHashMap<String, Directory>();

    /** The documents of the index of this name; an index that does not exist yet is made empty. */
    public Directory getIndex(String indexName) {
        return indexes.computeIfAbsent(indexName, name -> new ByteBuffersDirectory());
    }

    public void deleteIndex(String indexName) {
        indexes.remove(indexName);
    }
}
