// Host stand-in: the search-server client; each index's documents are kept in a Lucene folder of its own, NAME under the folder it is given.
package com.pb.spectrum.component.api.index.elasticsearch;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

public class Client {

    private final Map<String, Directory> indexes = new ConcurrentHashMap<String, Directory>();

    private String indexBaseDirPath;

    public void setIndexBaseDirPath(String indexBaseDirPath) {
        this.indexBaseDirPath = indexBaseDirPath;
    }

    /** The documents of the index of this name, opened once and kept; an index that does not exist yet is made empty. */
    public Directory getIndex(String indexName) {
        return indexes.computeIfAbsent(indexName, name -> {
            try {
                return FSDirectory.open(Paths.get(indexBaseDirPath, name));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Closes the index and deletes its folder. */
    public void deleteIndex(String indexName) {
        Directory directory = indexes.remove(indexName);
        try {
            if (directory != null) {
                directory.close();
            }
            FileUtils.deleteDirectory(new File(indexBaseDirPath, indexName));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
