package com.g1.component.candidatefinder;

/**
 * A failure to read the candidates found.
 */
public class CandidateReaderException extends Exception {

    /**
     * Declared by the reader's methods, though the list-backed reader never throws it.
     */
    public CandidateReaderException(String message) {
        super(message);
    }
}
