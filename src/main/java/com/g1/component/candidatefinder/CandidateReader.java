/*
 * Single-pass reader over a list given at construction; calling nextCandidate past the end throws
 * the iterator's NoSuchElementException.
 */
package com.g1.component.candidatefinder;

import com.g1.dcg.stage.DataMap;

import java.util.Iterator;
import java.util.List;

/**
 * The candidates found for one suspect, read in order.
 */
public class CandidateReader {

    private final Iterator<DataMap> candidates;

    public CandidateReader(List<DataMap> candidates) {
        // The iterator is taken now, so the list must not change structurally while candidates are
        // read.
        this.candidates = candidates.iterator();
    }

    public boolean hasMoreCandidates() throws CandidateReaderException {
        return candidates.hasNext();
    }

    public DataMap nextCandidate() throws CandidateReaderException {
        return candidates.next();
    }
}
