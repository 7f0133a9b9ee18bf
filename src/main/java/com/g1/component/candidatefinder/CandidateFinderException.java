/*
 * Checked failure of a candidate finder, with a message and, optionally, the cause it wraps.
 */
package com.g1.component.candidatefinder;

/**
 * A failure to find candidates.
 */
public class CandidateFinderException extends Exception {

    public CandidateFinderException(String message) {
        super(message);
    }

    public CandidateFinderException(String message, Throwable cause) {
        super(message, cause);
    }
}
