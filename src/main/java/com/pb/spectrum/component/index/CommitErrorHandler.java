package com.pb.spectrum.component.index;

import java.util.Map;

/**
 * Told of each record that failed in a batch commit.
 */
public interface CommitErrorHandler {

    /**
     * Called once for each record refused in a batch, with the reason given for it.
     */
    void handleError(Map record, IndexWriteMode mode, String message);
}
