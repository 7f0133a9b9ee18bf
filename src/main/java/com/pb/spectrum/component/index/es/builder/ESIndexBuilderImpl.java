package com.pb.spectrum.component.index.es.builder;

import com.pb.spectrum.component.api.index.elasticsearch.Client;
import com.pb.spectrum.component.index.AbstractIndexBuilder;
import com.pb.spectrum.component.index.IndexBuilderConfiguration;
import com.pb.spectrum.component.index.IndexWriteMode;
import com.pb.spectrum.component.index.IndexerDeleteException;
import com.pb.spectrum.component.index.IndexerException;
import com.pb.spectrum.component.index.es.IndexCommitException;
import com.pb.spectrum.component.index.es.IndexErrorDetail;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes an index of the search server. Records are sent in bulk, commit size at a time; the
 * server refuses a record on its own and takes the others. Refusals of a full batch go to the
 * commit error handler; those of the last batch, sent on close, are thrown.
 */
public class ESIndexBuilderImpl extends AbstractIndexBuilder {

    /**
     * Writes waiting to be sent, each with its own mode, kept in arrival order.
     */
    private final List<Map.Entry<IndexWriteMode, Map>> batch = new ArrayList<Map.Entry<IndexWriteMode, Map>>();

    public ESIndexBuilderImpl(IndexBuilderConfiguration configuration, Client client) throws IndexerException {
        // The server's index for the configured name.
        super(configuration, client.getIndex(configuration.getIndexName()));
    }

    @Override
    protected void write(IndexWriteMode mode, Map record) throws IndexerException {
        batch.add(new AbstractMap.SimpleEntry<IndexWriteMode, Map>(mode, record));
        // A commit size of zero or less sends every record at once.
        if (batch.size() >= commitSize) {
            for (IndexErrorDetail detail : send()) {
                // Refusals of a full batch are reported, not thrown, so the run goes on. The
                // configured mode is reported, not the entry's mode.
                commitErrorHandler.handleError(detail.getErrorRecord(), configuration.getIndexWriteMode(),
                        detail.getErrorMessage());
            }
        }
    }

    @Override
    public void closeIndex() throws IndexerException {
        // The last batch is sent before the writer is closed, and its refusals are thrown only
        // after closing.
        List<IndexErrorDetail> refused = send();
        super.closeIndex();
        if (!refused.isEmpty()) {
            String message = refused.size() + " records refused by index " + configuration.getIndexName();
            // A delete run throws IndexerDeleteException, so callers can tell it apart from other
            // writes.
            if (configuration.getIndexWriteMode() == IndexWriteMode.DELETE) {
                throw new IndexerDeleteException(message, refused);
            }
            throw new IndexCommitException(message, refused);
        }
    }

    @Override
    public void rollbackIndex() throws IndexerException {
        // Cleared first, so unsent records are never sent after the rollback.
        batch.clear();
        super.rollbackIndex();
    }

    /** Sends the batch, and commits it; @return the records refused, each with its reason */
    private List<IndexErrorDetail> send() throws IndexerException {
        List<IndexErrorDetail> refused = new ArrayList<IndexErrorDetail>();
        for (Map.Entry<IndexWriteMode, Map> entry : batch) {
            try {
                // A refused record doesn't stop the others in the batch.
                apply(entry.getKey(), entry.getValue());
            } catch (IndexerException e) {
                refused.add(new IndexErrorDetail(entry.getValue(), e.getMessage()));
            }
        }
        // Cleared before the commit, so a failed commit doesn't send these records again.
        batch.clear();
        try {
            writer.commit();
        } catch (IOException e) {
            throw new IndexerException("Can't commit index " + configuration.getIndexName(), e);
        }
        return refused;
    }
}
