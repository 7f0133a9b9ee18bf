package com.g1.component.candidatefinder;

/**
 * A suspect whose values make no query.
 */
public class CandidateFinderInvalidQueryException extends CandidateFinderException {

    /**
     * Lets callers tell a suspect with unusable values from a failed search or connection.
     */
    public CandidateFinderInvalidQueryException(String message) {
        super(message);
    }
}
