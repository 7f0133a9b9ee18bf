package com.pb.spectrum.component.index.runtime.impl;

import com.pb.spectrum.component.index.IndexPoolableObjectManager;
import com.pb.spectrum.component.index.IndexerException;

/**
 * Keeps the open indexes of this node in step with changes made to an index.
 */
public class IndexRuntimeManagerImpl {

    private IndexPoolableObjectManager indexPoolableObjectManager;

    public void setIndexPoolableObjectManager(IndexPoolableObjectManager indexPoolableObjectManager) {
        this.indexPoolableObjectManager = indexPoolableObjectManager;
    }

    /** Drops the open index of this name, so that it is opened anew when next used. */
    public void deleteIndexEntries(String indexName) throws IndexerException {
        // Also closes the directory; a failed close becomes an IndexerException, and the name is
        // still dropped.
        indexPoolableObjectManager.removeIndexEngineInstanceFromPool(indexName);
    }

    /**
     * Makes searches see the last commit. Each finder session opens its own reader, so a
     * session begun after the commit sees it already and there is nothing to reopen here.
     */
    public void refreshSearcherManager(String indexName) {
    }
}
