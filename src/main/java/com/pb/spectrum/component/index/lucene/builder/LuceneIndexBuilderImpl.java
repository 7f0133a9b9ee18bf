/*
 * Applies each record to the disk index through apply and the writer of AbstractIndexBuilder, and
 * commits itself every commit size writes, counting them in uncommitted. The directory comes from
 * IndexPoolableObjectManager, so it is the pooled instance kept under this index name. Closing
 * runs the base class close first and then copies the index folder to the backup folder.
 */
package com.pb.spectrum.component.index.lucene.builder;

import com.pb.spectrum.component.index.AbstractIndexBuilder;
import com.pb.spectrum.component.index.IndexBuilderConfiguration;
import com.pb.spectrum.component.index.IndexPoolableObjectManager;
import com.pb.spectrum.component.index.IndexWriteMode;
import com.pb.spectrum.component.index.IndexerException;
import com.pb.spectrum.component.index.configuration.IndexMetadata;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Writes an index on disk, in the folder INDEX-DIR/INDEX-NAME. A record that can't be written
 * fails at once; the index is committed every commit size records and when closed, and then
 * copied to the backup folder when backups are on.
 */
public class LuceneIndexBuilderImpl extends AbstractIndexBuilder {

    /**
     * Writes applied since the last commit made here.
     */
    private int uncommitted;

    public LuceneIndexBuilderImpl(IndexBuilderConfiguration configuration,
                                  IndexPoolableObjectManager indexPoolableObjectManager,
                                  boolean clusterEnabled) throws IndexerException {
        super(configuration, indexPoolableObjectManager.getDirectory(new IndexMetadata(configuration)));
    }

    @Override
    protected void write(IndexWriteMode mode, Map record) throws IndexerException {
        apply(mode, record);
        // With a commit size of 3, the third write makes the count 3 and commits; a commit size of
        // 0 or less commits on every write.
        if (++uncommitted >= commitSize) {
            try {
                writer.commit();
            } catch (IOException e) {
                throw new IndexerException("Can't commit index " + configuration.getIndexName(), e);
            }
            // The count is reset only after a successful commit, so after a failed commit the next
            // write tries to commit again.
            uncommitted = 0;
        }
    }

    @Override
    public void closeIndex() throws IndexerException {
        // The interface commits on closeIndex, so the copy below is taken after the last writes
        // are committed.
        super.closeIndex();
        if (configuration.isBackupFlag() && configuration.getIndexBackupDirPath() != null) {
            String name = configuration.getIndexName();
            try {
                // copyDirectory copies into an existing backup folder, overwriting files of the
                // same name and leaving the other files in place.
                FileUtils.copyDirectory(new File(configuration.getIndexDirPath(), name),
                        new File(configuration.getIndexBackupDirPath(), name));
            } catch (IOException e) {
                throw new IndexerException("Can't back up index " + name, e);
            }
        }
    }
}
