/*
 * Hands out the Lucene Directory of an index and later closes or deletes it. For the search-server
 * provider, matched without regard to case, each call goes to the client. For any other provider,
 * the first request memory-maps the folder INDEX-DIR/INDEX-NAME, and the pool keeps it by index
 * name. Later callers then share that one open instance until removeIndexEngineInstanceFromPool or
 * disposeAndDeleteIndex closes it.
 */
package com.pb.spectrum.component.index;

import com.pb.spectrum.component.api.index.elasticsearch.Client;
import com.pb.spectrum.component.index.configuration.IndexMetadata;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.MMapDirectory;

/**
 * The open index directories, one an index name: a Lucene index is opened once from its folder
 * and kept; a search-server index is the client's.
 */
public class IndexPoolableObjectManager {

    /**
     * Concurrent, so computeIfAbsent runs the opening function at most once when several threads
     * ask for the same index at the same time.
     */
    private final Map<String, Directory> pool = new ConcurrentHashMap<String, Directory>();

    private Client client;

    public void setClient(Client client) {
        this.client = client;
    }

    /** The directory that holds the documents of the index. */
    public Directory getDirectory(IndexMetadata metadata) throws IndexerException {
        if ("ELASTIC_SEARCH".equalsIgnoreCase(metadata.getIndexProvider())) {
            return client.getIndex(metadata.getIndexName());
        }
        try {
            // The lambda can't throw a checked exception, so the IOException is wrapped and
            // unwrapped again below; when opening fails, nothing is put in the pool.
            return pool.computeIfAbsent(metadata.getIndexName(), name -> {
                try {
                    return new MMapDirectory(Paths.get(metadata.getIndexDirPath(), name), metadata.getDiskChunkSize());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (IllegalStateException e) {
            throw new IndexerException("Can't open index " + metadata.getIndexName(), e.getCause());
        }
    }

    /** Closes the index and deletes its documents. */
    public void disposeAndDeleteIndex(IndexMetadata metadata) throws IndexerException {
        if ("ELASTIC_SEARCH".equalsIgnoreCase(metadata.getIndexProvider())) {
            client.deleteIndex(metadata.getIndexName());
            return;
        }
        // The cached directory is closed and dropped first, so the pool no longer holds an
        // instance whose files are about to be deleted.
        removeIndexEngineInstanceFromPool(metadata.getIndexName());
        try {
            FileUtils.deleteDirectory(new File(metadata.getIndexDirPath(), metadata.getIndexName()));
        } catch (IOException e) {
            throw new IndexerException("Can't delete index " + metadata.getIndexName(), e);
        }
    }

    public void removeIndexEngineInstanceFromPool(String indexName) throws IndexerException {
        // remove returns null for an index that was never opened or is already dropped, so a
        // second call closes nothing.
        Directory directory = pool.remove(indexName);
        try {
            if (directory != null) {
                directory.close();
            }
        } catch (IOException e) {
            throw new IndexerException("Can't close index " + indexName, e);
        }
    }
}
