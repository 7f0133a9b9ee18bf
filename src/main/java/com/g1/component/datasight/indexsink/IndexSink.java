/*
 * Reads records from the stage's first input port and writes them into a search index, where the
 * configured write mode picks add, update-or-append or delete for each record. execute first
 * checks the license, and in preview mode it drains the input and returns. Otherwise it resolves
 * the index metadata. Overwrite removes any existing index and creates fresh metadata. The append
 * modes require existing metadata and trim the configured fields to those it stores. An
 * IndexSinkWorker, built for the provider named in the metadata, then receives every record.
 * Per-record failures, batch-commit failures and close-time failures become records on the
 * optional error port, marked with status F, a reason, a timestamp, the user and a numeric code.
 */
package com.g1.component.datasight.indexsink;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.api.platform.PlatformInfo;
import com.pb.spectrum.component.api.index.elasticsearch.Client;
import com.pb.spectrum.component.index.CommitErrorHandler;
import com.pb.spectrum.component.index.IndexBuilderConfiguration;
import com.pb.spectrum.component.index.IndexField;
import com.pb.spectrum.component.index.IndexPoolableObjectManager;
import com.pb.spectrum.component.index.IndexWriteMode;
import com.pb.spectrum.component.index.IndexerCreateException;
import com.pb.spectrum.component.index.IndexerDeleteException;
import com.pb.spectrum.component.index.IndexerException;
import com.pb.spectrum.component.index.IndexerUpdateException;
import com.pb.spectrum.component.index.configuration.IndexConfigurationException;
import com.pb.spectrum.component.index.configuration.IndexConfigurationProvider;
import com.pb.spectrum.component.index.configuration.IndexMetadata;
import com.pb.spectrum.component.index.configuration.IndexMetadataException;
import com.pb.spectrum.component.index.configuration.IndexMetadataProvider;
import com.pb.spectrum.component.index.es.IndexCommitException;
import com.pb.spectrum.component.index.es.IndexErrorDetail;
import com.pb.spectrum.component.index.runtime.impl.IndexRuntimeManagerImpl;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class IndexSink is to take records from its input port and create an index
 * to on a filesystem based on those records. It must use the information stored
 * in the component settings class to determine the index parameters.
 */
@DataflowStage(name = "indexsinkstage", licenseModule = "CDQ", isService = false, isPassthrough = false, remotable = false, settingsClass = IndexSinkSettings.class)
public class IndexSink implements Stage
{

    private Log log = LogFactory.getLog(getClass());

    /**
     * Looks up, creates, deletes and updates per-index metadata; in execute a null lookup result
     * means the index does not exist yet.
     */
    private IndexMetadataProvider indexMetadataProvider;

    /**
     * Supplies the base and backup directory paths that configureLuceneOptions copies into the
     * configuration when they are non-null.
     */
    private IndexConfigurationProvider indexConfigurationProvider;

    /**
     * Engine pool handed to the worker; in overwrite mode it also disposes and deletes the old
     * index and drops its pool entry.
     */
    private IndexPoolableObjectManager indexPoolableObjectManager;

    /** The instance of platform. */
    private PlatformInfo platformInfo;

    /**
     * Used only on a clustered platform: to delete pool entries of a replaced Lucene 4.4.0 index,
     * and to refresh the searcher after update, append or delete runs.
     */
    private IndexRuntimeManagerImpl indexRuntimeManager;

    /**
     * Output port for failed records; every write to it is skipped when the port is absent or not
     * connected.
     */
    private static final String SINK_ERROR_PORT = "sink_error_port";

    private static final String FIELD_USERNAME = "Username";

    private static final String FIELD_TIMESTAMP = "Timestamp";

    private static final String FIELD_REASON = "Reason";

    /**
     * Sent as Status.Code for failed add work (overwrite or append); update failures use 2 and
     * delete failures use 3.
     */
    private static final int ERRORCODE_ADDINDEX_OPERATION = 1;

    private static final int ERRORCODE_UPDATEINDEX_OPERATION = 2;

    private static final int ERRORCODE_DELETEINDEX_OPERATION = 3;
    
    /**
     * Passed through to the worker, which gives it to the builder when the metadata names
     * ELASTIC_SEARCH as provider.
     */
    private Client client;
    
    public void setIndexRuntimeManager(IndexRuntimeManagerImpl indexRuntimeManager) {
        this.indexRuntimeManager = indexRuntimeManager;
    }

    /**
     * Sets the index metadata provider.
     *
     * @param indexMetadataProvider the new index metadata provider
     */
    public void setIndexMetadataProvider(IndexMetadataProvider indexMetadataProvider) {
        this.indexMetadataProvider = indexMetadataProvider;
    }

    /**
     * Sets the index configuration provider.
     *
     * @param indexConfigurationProvider the new index configuration provider
     */
    public void setIndexConfigurationProvider(IndexConfigurationProvider indexConfigurationProvider) {
        this.indexConfigurationProvider = indexConfigurationProvider;
    }

    /**
     * Sets the index poolable object manager.
     *
     * @param indexPoolableObjectManager the new index poolable object manager
     */
    public void setIndexPoolableObjectManager(IndexPoolableObjectManager indexPoolableObjectManager) {
        this.indexPoolableObjectManager = indexPoolableObjectManager;
    }
    
    /**
     * Sets the client.
     *
     * @param client the new client
     */
    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * Sets the platform info.
     *
     * @param platformInfo the new platform info
     */
    public void setPlatformInfo(PlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    @Override
    public void execute(StageContext context) throws StageException {

        // Only port 0 is read; records are taken from it until read returns null.
        InputPort inputPort = context.getInputPort(0);
        IndexSinkSettings settings = (IndexSinkSettings) context.getSettings();
        IndexBuilderConfiguration configuration = settings.getConfiguration();
        String indexName = configuration.getIndexName();
        License license = context.getInterface(License.class);
        // The check runs before the preview branch, so preview runs are checked as well.
        license.check("AEM");

        if (context.isPreview()) {
            // in preview mode the records are only drained, nothing is indexed
            bypassSearchIndexRepository(inputPort);
            // Returning here means preview never reads, creates or deletes metadata or index data.
            return;
        }

        IndexWriteMode indexWriteMode = configuration.getIndexWriteMode();
        IndexMetadata currentIndexMetadata;

        try {
            // check if specified index already exists or not
            currentIndexMetadata = indexMetadataProvider.getIndexMetadata(indexName);
            // Directory paths and chunk size are set on the configuration in place before it is
            // copied into new metadata and handed to the worker, so both see them.
            configureLuceneOptions(configuration);

            // DELETE has no case here, so a delete run keeps the metadata exactly as fetched.
            switch (indexWriteMode) {
                case OVERWRITE:
                    if (currentIndexMetadata != null) {
                        // The metadata goes first, then the index data is disposed and deleted,
                        // then the pool entry is dropped so the pool no longer holds the engine of
                        // the removed index.
                        indexMetadataProvider.deleteMetadata(indexName);
                        indexPoolableObjectManager.disposeAndDeleteIndex(currentIndexMetadata);
                        indexPoolableObjectManager.removeIndexEngineInstanceFromPool(indexName);
                        // if platform is in cluster mode then make sure immediately entry is removed from the all localPools.
                        if (platformInfo.isClusterEnabled() && "LUCENE_4_4_0".equalsIgnoreCase(currentIndexMetadata.getIndexProvider())){
                            log.info("Trying to remove the previous pool-entry and the previous instance for : " +indexName);
                            indexRuntimeManager.deleteIndexEntries(indexName);
                        }
                    }
                    // Fresh metadata built from the current configuration replaces the old; its
                    // provider name later selects the worker's builder.
                    currentIndexMetadata = indexMetadataProvider.createIndexMetadata(new IndexMetadata(configuration));
                    break;
                case UPDATE_OR_APPEND:
                case APPEND:
                    // The append modes never create an index, so a missing index fails the stage
                    // before any record is read.
                    if (currentIndexMetadata == null) {
                        throw new StageException("Can't update/append as Search Index: [" + indexName + "] doesn't exist.");
                    }
                    //checking and removing those fields which are not available in persited metadata
                    List<IndexField> indexFields = currentIndexMetadata.getIndexFields();
                    // Keeps only configured fields that the stored metadata also lists, in
                    // configured order, compared with IndexField.equals; for example, configured
                    // [Name, City, Zip] with stored [Name, Zip] leaves [Name, Zip].
                    configuration.setIndexFields(configuration.getIndexFields().stream()
                            .filter(indexFields::contains).collect(Collectors.toList()));
                    break;
            }
        } catch (IndexConfigurationException | IndexMetadataException e) {
            // Both catch branches wrap the cause with the same message, so the stage fails before
            // a worker exists.
            throw new StageException("Error while configuring index: " + indexName, e);
        } catch (IndexerException e) {
            throw new StageException("Error while configuring index: " + indexName, e);
        }

        IndexSinkWorker indexSinkWorker = null;

        try {
            // The commit size falls back to 5000 when batch commit is off or the size is below 1;
            // for example, batch commit off with size 100 gives 5000, and batch commit on with
            // size 0 gives 5000, while batch commit on with size 200 keeps 200.
            if (!configuration.isBatchCommit() || configuration.getBatchSize() < 1) {
                configuration.setBatchSize(5000);
            }

            // The provider comes from the stored or new metadata, not from the configuration, and
            // the worker sets its builder's commit size from the batch size fixed above.
            indexSinkWorker = new IndexSinkWorker(currentIndexMetadata.getIndexProvider(), configuration, indexPoolableObjectManager, client, platformInfo.isClusterEnabled());
            // Registered before any record is written, so failures reported during batch commits
            // reach the error port with this index name.
            indexSinkWorker.setCommitErrorHandler(new IndexSinkCommiteHandler(context, configuration.getIndexName()));

            DataMap inputRecord;
            while (null != (inputRecord = inputPort.read())) {
                try {
                    // Each record's failure is caught inside the loop, so one bad record is
                    // reported and the remaining records are still processed.
                    switch (indexWriteMode) {
                        case OVERWRITE:
                        case APPEND:
                            indexSinkWorker.addIndex(inputRecord);
                            break;
                        case UPDATE_OR_APPEND:
                            indexSinkWorker.updateIndex(inputRecord, true);
                            break;
                        case DELETE:
                            indexSinkWorker.removeIndex(inputRecord);
                            break;
                    }
                } catch (IndexerCreateException indexerCreateException) {
                    // The worker rethrows any builder IndexerException as the subtype matching its
                    // operation, so each catch maps to one error code.
                    String errorMessage = "[Create / Append Index operation] Exception while creating/appending index: " + configuration.getIndexName();
                    writeToErrorPort(context, inputRecord, indexerCreateException.getMessage(), ERRORCODE_ADDINDEX_OPERATION, errorMessage);
                } catch (IndexerUpdateException indexerUpdateException) {
                    String errorMessage = "[Update Index operation] Exception while updating index: " + configuration.getIndexName();
                    writeToErrorPort(context, inputRecord, indexerUpdateException.getMessage(), ERRORCODE_UPDATEINDEX_OPERATION, errorMessage);
                } catch (IndexerDeleteException indexerDeleteException) {
                    String errorMessage = "[Delete Index operation] Exception while deleting index: " + configuration.getIndexName();
                    writeToErrorPort(context, inputRecord, indexerDeleteException.getMessage(), ERRORCODE_DELETEINDEX_OPERATION, errorMessage);
                }
            }

            if (log.isTraceEnabled()) {
                log.trace("Index created successfully.");
            }

        } catch (Exception e) {
            // Any other exception ends the run: it is logged, the worker's uncommitted work is
            // rolled back, and the stage fails.
            log.error("Error occured for the Index :" + indexName, e);
            if (indexSinkWorker != null) {
                indexSinkWorker.rollbackIndex();
            }
            throw new StageException(e);
        } finally {
            // Runs after both success and failure; an exception thrown from here replaces one
            // already propagating from the catch above.
            try {
                if (indexSinkWorker != null) {
                    indexSinkWorker.closeIndex();
                }
                // Overwrite is left out, so only runs that changed an existing index refresh its
                // searcher in cluster mode.
                if (platformInfo.isClusterEnabled() && (indexWriteMode == IndexWriteMode.UPDATE_OR_APPEND
                                                        || indexWriteMode == IndexWriteMode.APPEND
                                                        || indexWriteMode == IndexWriteMode.DELETE))
                    indexRuntimeManager.refreshSearcherManager(indexName);
            } catch (IndexCommitException commitException) {
                String errorMessage;
                // Update-or-append failures get code 2; every other mode, delete included, gets
                // code 1 and the create/append description.
                if (indexWriteMode == IndexWriteMode.UPDATE_OR_APPEND) {
                    errorMessage = "[Update / Append Index operation] Exception while updating/appending index: " + configuration.getIndexName();
                    writeToErrorPort(context, commitException, ERRORCODE_UPDATEINDEX_OPERATION, errorMessage);
                } else {
                    errorMessage = "[Create / Append Index operation] Exception while creating/appending index: " + configuration.getIndexName();
                    writeToErrorPort(context, commitException, ERRORCODE_ADDINDEX_OPERATION, errorMessage);
                }
                // The stage fails with the first detail's message, or with the built description
                // when that first entry is null.
                throw new StageException(commitException.getErrorDetails().get(0) != null ? ((IndexErrorDetail) commitException.getErrorDetails().get(0)).getErrorMessage() : errorMessage);
            } catch (IndexerDeleteException indexerDeleteEx) {
                // Delete failures raised while closing are reported one record per detail with
                // code 3, and the stage then completes without failing.
                List<IndexErrorDetail> errorDetails = indexerDeleteEx.getErrorDetails();
                if (null != errorDetails && !errorDetails.isEmpty()) {
                    for (IndexErrorDetail indexErrorDetail : errorDetails) {
                        writeToErrorPort(context, indexErrorDetail.getErrorRecord(), indexErrorDetail.getErrorMessage(), ERRORCODE_DELETEINDEX_OPERATION, indexerDeleteEx.getMessage());
                    }
                }
            } catch (IndexerException e) {
                // Any other indexer failure from closing or refreshing fails the stage.
                throw new StageException(e);
            }
        }
    }

    /**
     * Configure lucene options.
     *
     * @param configuration the configuration
     * @throws IndexConfigurationException the index configuration exception
     */
    private void configureLuceneOptions(IndexBuilderConfiguration configuration) throws IndexConfigurationException {
        // A configured base path overrides the configuration's own index directory; a null path
        // leaves it unchanged.
        if (indexConfigurationProvider.getIndexBaseDirPath() != null) {
            configuration.setIndexDirPath(indexConfigurationProvider.getIndexBaseDirPath());
        }

        if (configuration.getDiskChunkSize() < 1) {
            // A chunk size below 1, such as 0 or -1, becomes 1073741824; positive values are kept.
            configuration.setDiskChunkSize(1073741824);
        }

        if (indexConfigurationProvider.getIndexBackupDirPath() != null) {
            // The backup path and backup flag are set together, and only when a backup path
            // exists; otherwise the flag stays as configured.
            configuration.setIndexBackupDirPath(indexConfigurationProvider.getIndexBackupDirPath());
            configuration.setBackupFlag(true);
        }
    }

    /**
     * Write to error port.
     *
     * @param context     the context
     * @param inputRecord the input record
     * @param exceptionMsg the exception message
     * @param errorCode the error code
     * @param errorMessage the error message
     */
    @SuppressWarnings("unchecked")
    private void writeToErrorPort(StageContext context, @SuppressWarnings("rawtypes") Map inputRecord, String exceptionMsg, int errorCode, String errorMessage) {
        DataMapFactory dataMapFactory = context.getInterface(DataMapFactory.class);
        // The DataMap is created before the port checks, so it is simply dropped when nothing can
        // receive it.
        DataMap dataMapObject = dataMapFactory.create(inputRecord);
        // The port count is checked before the lookup, so a stage with no outputs never asks for
        // the error port.
        if (context.getNumberOutputPorts() > 0) {
            OutputPort errorPort = context.getOutputPort(SINK_ERROR_PORT);
            if (errorPort != null && errorPort.isConnected()) {
                dataMapObject.put("Status", "F");
                dataMapObject.put(FIELD_REASON, exceptionMsg);
                dataMapObject.put(FIELD_TIMESTAMP, new Date().toString());
                // The user is whatever the context holds under CurrentUser, put without a cast.
                dataMapObject.put(FIELD_USERNAME, context.get("CurrentUser"));
                // The code is written as text, e.g. 3 becomes "3".
                dataMapObject.put("Status.Code", Integer.toString(errorCode));
                dataMapObject.put("Status.Description", errorMessage);
                errorPort.write(dataMapObject);
            }
        }
    }

    /**
     * Write to error port.
     *
     * @param context   the context
     * @param commitException the commit exception
     * @param errorcode the errorcode
     * @param errorMessage the error message
     */
    @SuppressWarnings("unchecked")
    private void writeToErrorPort(StageContext context, IndexCommitException commitException, int errorcode, String errorMessage) {
        // Writes one error record per detail, all sharing the same code and description; an empty
        // list writes nothing.
        List<IndexErrorDetail> errorDetails = commitException.getErrorDetails();
        for (IndexErrorDetail indexErrorDetail : errorDetails) {
            writeToErrorPort(context, indexErrorDetail.getErrorRecord(), indexErrorDetail.getErrorMessage(), errorcode, errorMessage);
        }
    }

    /**
     * Update index metadata without fields.
     * This method will update the metadata without updating fields.
     *
     * @param currentMetadata the current metadata
     * @param config          the config
     * @throws Exception the exception
     */
    public void updateIndexMetadataWithoutFields(IndexMetadata currentMetadata, IndexBuilderConfiguration config) throws Exception {
        // Only the batch commit flag and batch size are copied into the existing metadata before
        // it is stored again; fields and all other stored settings stay untouched.
        currentMetadata.setBatchCommit(config.isBatchCommit());
        currentMetadata.setBatchSize(config.getBatchSize());
        indexMetadataProvider.updateIndexMetadata(currentMetadata);
    }

    /**
     * This method drains the input port without writing to the search index repository.
     *
     * @param inputPort the input port
     */
    private void bypassSearchIndexRepository(InputPort inputPort) {
        //bypass records
        while (null != inputPort.read()) ;
    }


    /**
     * This class is to customize error/ missed records collector port, if there is any failure for IndexCommitException in batch commit.
     *
     */
    private class IndexSinkCommiteHandler implements CommitErrorHandler {

        /**
         * Looked up once when the handler is built, so every later error goes to the same port, or
         * nowhere if it is null.
         */
        private OutputPort errorPort;
        private DataMapFactory dataMapFactory;
        private String userName;
        private String indexName;

        IndexSinkCommiteHandler(StageContext context, String indexName) {
            errorPort = context.getOutputPort(SINK_ERROR_PORT);
            // The user is cast to String here, unlike in writeToErrorPort, which puts the raw
            // context value.
            userName = (String) context.get("CurrentUser");
            dataMapFactory = context.getInterface(DataMapFactory.class);
            this.indexName = indexName;
        }

        /**
         * Picks the description and code by mode just as execute's per-record catches do; a mode
         * outside the four cases leaves a null description and code 0.
         */
        public void handleError(Map record, IndexWriteMode mode, String exceptionMsg) {
            String errorMessage = null;
            int errorCode = 0;
            switch (mode) {
                case OVERWRITE:
                case APPEND:
                    errorMessage = "[Create / Append Index operation] Exception while creating/appending index: " + indexName;
                    errorCode = ERRORCODE_ADDINDEX_OPERATION;
                    break;
                case UPDATE_OR_APPEND:
                    errorMessage = "[Update Index operation] Exception while updating index: " + indexName;
                    errorCode = ERRORCODE_UPDATEINDEX_OPERATION;
                    break;
                case DELETE:
                    errorMessage = "[Delete Index operation] Exception while deleting index: " + indexName;
                    errorCode = ERRORCODE_DELETEINDEX_OPERATION;
                    break;
            }

            @SuppressWarnings("unchecked") DataMap dataMapObject = dataMapFactory.create(record);
            // Unlike writeToErrorPort there is no port-count check; the null and connected checks
            // alone decide whether the record is written.
            if (errorPort != null && errorPort.isConnected()) {
                dataMapObject.put("Status", "F");
                dataMapObject.put(FIELD_REASON, exceptionMsg);
                dataMapObject.put(FIELD_TIMESTAMP, new Date().toString());
                dataMapObject.put(FIELD_USERNAME, userName);
                dataMapObject.put("Status.Code", Integer.toString(errorCode));
                dataMapObject.put("Status.Description", errorMessage);
                errorPort.write(dataMapObject);
            }
        }
    }

}
