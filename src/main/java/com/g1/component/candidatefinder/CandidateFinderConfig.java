package com.g1.component.candidatefinder;

import java.util.Set;

/**
 * Where and how candidates are found: in a search index ("searchindex") or a database ("jdbc").
 */
public interface CandidateFinderConfig {

    /**
     * Used in the factory's error message only; the factory picks the finder by class.
     */
    String getType();

    String getName();

    /** The fields that each candidate record has. */
    Set<String> outputFields();
}
