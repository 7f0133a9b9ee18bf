package com.pb.spectrum.component.index.configuration;

/**
 * A failure to find where indexes are kept.
 */
public class IndexConfigurationException extends Exception {

    /**
     * The cause may be null, as when a folder can't be made.
     */
    public IndexConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
