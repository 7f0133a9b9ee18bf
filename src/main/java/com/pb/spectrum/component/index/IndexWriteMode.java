package com.pb.spectrum.component.index;

/**
 * What a run does to an index: create it anew, add to it, replace documents by key (adding those
 * not found), or remove documents by key.
 */
public enum IndexWriteMode {
    /**
     * OVERWRITE is the default in IndexBuilderConfiguration.
     */
    OVERWRITE, APPEND, UPDATE_OR_APPEND, DELETE
}
