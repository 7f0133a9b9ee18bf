package com.g1.component.candidatefinder;

import com.g1.dcg.stage.DataMap;

/**
 * Finds the candidates of each suspect record, within a session that holds the open index or
 * connection.
 */
public interface CandidateFinder {

    /**
     * Must run before findCandidates. Whatever it opens is released by closeFinderSession.
     */
    void openFinderSession() throws CandidateFinderException;

    /**
     * @throws CandidateFinderInvalidQueryException when the suspect's values make no query
     */
    CandidateReader findCandidates(DataMap suspect) throws CandidateFinderException;

    void closeFinderSession() throws CandidateFinderException;
}
