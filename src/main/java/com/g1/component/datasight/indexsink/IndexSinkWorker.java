package com.g1.component.datasight.indexsink;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.component.api.index.elasticsearch.Client;
import com.pb.spectrum.component.index.CommitErrorHandler;
import com.pb.spectrum.component.index.IndexBuilder;
import com.pb.spectrum.component.index.IndexBuilderConfiguration;
import com.pb.spectrum.component.index.IndexPoolableObjectManager;
import com.pb.spectrum.component.index.IndexerCreateException;
import com.pb.spectrum.component.index.IndexerDeleteException;
import com.pb.spectrum.component.index.IndexerException;
import com.pb.spectrum.component.index.IndexerUpdateException;
import com.pb.spectrum.component.index.es.builder.ESIndexBuilderImpl;
import com.pb.spectrum.component.index.lucene.builder.LuceneIndexBuilderImpl;

import org.apache.lucene.store.AlreadyClosedException;

/**
 * The Class IndexSinkWorker is meant to be a pass through wrapper around the IndexBuilder from Spectrum.
 */
public class IndexSinkWorker {

	/** IndexBuilder instance. */
	private IndexBuilder indexBuilder;

	private Client client;
	
	private boolean clusterEnabled;
	
	/**
	 * Instantiates a new index sink worker.
	 * 
	 * @param indexerProviderName
	 *            the index provider name
	 * @param indexBuilderConfiguration
	 *            the index builder configuration
	 * @throws IndexerException
	 *             the indexer exception
	 */
	public IndexSinkWorker(String indexerProviderName,
			IndexBuilderConfiguration indexBuilderConfiguration,
			IndexPoolableObjectManager indexPoolableObjectManager, Client client,
			boolean clusterEnabled) throws IndexerException {
		this.client=client;
		this.clusterEnabled = clusterEnabled;
		// The fields must be set before this call, since getIndexerInstance reads clusterEnabled
		// and client.
		indexBuilder = getIndexerInstance(indexerProviderName,
				indexBuilderConfiguration, indexPoolableObjectManager);
		// Throws a NullPointerException when the provider name is unrecognized, because the
		// builder is then null.
		indexBuilder.setIndexCommitSize(indexBuilderConfiguration.getBatchSize());
	}

	/**
	 * Sets the CommitErrorHandler.
	 * 
	 * @param errorLogger
	 *            the commit error handler
	 */
	public void setCommitErrorHandler(CommitErrorHandler errorLogger) {
		indexBuilder.setCommitErrorHandler(errorLogger);
	}

	/**
	 * Adds the index.
	 * 
	 * @param dataMap
	 *            the data map records
	 * @throws IndexerCreateException
	 *             the indexer exception
	 */
	public void addIndex(DataMap dataMap) throws IndexerCreateException {
		try {
			indexBuilder.addIndex(dataMap);
		} catch (IndexerException indexerCreateException) {
			// Only the message is kept; the cause and its stack trace are dropped.
			throw new IndexerCreateException(indexerCreateException.getMessage());
		}
	}

	/**
	 * Update index.
	 * @param dataMap
	 *            the data map records
	 * @param isConfigIdentical
	 *            the config idetity
	 * @throws IndexerUpdateException
	 *             the indexer exception
	 */
	public void updateIndex(DataMap dataMap, boolean isConfigIdentical)
			throws IndexerUpdateException {
		try {
			indexBuilder.updateIndex(dataMap, isConfigIdentical);
		} catch (IndexerException e) {
			throw new IndexerUpdateException(e.getMessage());
		}
	}

	/**
	 * Removes the index.
	 * 
	 * @param dataMap
	 *            the data map records
	 * @throws IndexerDeleteException
	 *             the indexer exception
	 */
	public void removeIndex(DataMap dataMap) throws IndexerDeleteException {
		try {
			indexBuilder.removeIndex(dataMap);
		} catch (IndexerException indexerException) {
			throw new IndexerDeleteException(indexerException.getMessage());
		}
	}

	/**
	 * Close index.
	 * 
	 * @throws IndexerException
	 * 
	 */
	public void closeIndex() throws IndexerException {
		try {
			// Other indexer exceptions, including commit failures, propagate to the caller.
			indexBuilder.closeIndex();
		} catch (AlreadyClosedException d) {
			// ignore this..searcher is closed already
		}
	}

	/**
	 * Rollback index.
	 * @throws StageException the index commit exception
	 */
	public void rollbackIndex() throws StageException {
		try{
			indexBuilder.rollbackIndex();
		}catch (IndexerException e){
			throw new StageException(e);
		}
	}

	/**
	 * Optimize index.
	 * 
	 * @throws StageException
	 */
	public void optimizeIndex() throws StageException {
	    try{
            indexBuilder.optimizeIndex();
        }catch (IndexerException e){
            throw new StageException(e);
        }
	}

	/**
	 * Gets the indexer instance.
	 * 
	 * @param indexProviderName
	 *            the index provider name
	 * @param indexBuilderConfiguration
	 *            the index builder configuration
	 * @return the indexer instance
	 * @throws IndexerException
	 *             the indexer exception
	 */
	private IndexBuilder getIndexerInstance(String indexProviderName, IndexBuilderConfiguration indexBuilderConfiguration, IndexPoolableObjectManager indexPoolableObjectManager)
			throws IndexerException {
		IndexBuilder indexBuilder = null;
		// Matching ignores case. Any name other than these two yields null, and equalsIgnoreCase
		// throws a NullPointerException when the name is null.
		if (indexProviderName.equalsIgnoreCase("LUCENE_4_4_0")) {
			indexBuilder = new LuceneIndexBuilderImpl(indexBuilderConfiguration, indexPoolableObjectManager, clusterEnabled);
		}else if (indexProviderName.equalsIgnoreCase("ELASTIC_SEARCH")) {
            // Elasticsearch builders use the shared client and not the object pool or the cluster
            // flag.
            indexBuilder = new ESIndexBuilderImpl(indexBuilderConfiguration, client);
        }
		return indexBuilder;
	}

}
