package com.pb.spectrum.component.index;

import com.g1.dcg.stage.DataMap;

/**
 * Writes records into one index. Writes are committed every commit size records and by
 * closeIndex; rollbackIndex drops what was not committed yet.
 */
public interface IndexBuilder {

    /**
     * The number of writes between commits; closeIndex commits whatever is left.
     */
    void setIndexCommitSize(int commitSize);

    void setCommitErrorHandler(CommitErrorHandler handler);

    void addIndex(DataMap record) throws IndexerException;

    /**
     * Replaces the documents with the record's key, or adds the record when there are none.
     *
     * @param isConfigIdentical whether the fields are those the index was created with
     */
    void updateIndex(DataMap record, boolean isConfigIdentical) throws IndexerException;

    /**
     * Removes the documents that have the record's key.
     */
    void removeIndex(DataMap record) throws IndexerException;

    void closeIndex() throws IndexerException;

    /**
     * Drops only the writes since the last commit; committed writes stay.
     */
    void rollbackIndex() throws IndexerException;

    void optimizeIndex() throws IndexerException;
}
