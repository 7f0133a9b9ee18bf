package com.g1.component.candidatefinder.index;

/**
 * A search configuration that can't be read.
 */
public class IndexSearchConfigurationException extends Exception {

    /**
     * Wraps the JAXB error or failed cast from reading the search XML.
     */
    public IndexSearchConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
