package com.pb.spectrum.component.index.configuration;

/**
 * A failure to read or write the metadata of an index.
 */
public class IndexMetadataException extends Exception {

    /**
     * Wraps the JAXB or folder failure as the cause.
     */
    public IndexMetadataException(String message, Throwable cause) {
        super(message, cause);
    }
}
