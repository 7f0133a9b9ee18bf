/*
 * Picks the finder implementation from the runtime class of the configuration, not from its type
 * string, and hands the finder the map factory it uses to build candidate records.
 */
package com.g1.component.candidatefinder;

import com.g1.component.candidatefinder.index.IndexCandidateFinder;
import com.g1.component.candidatefinder.index.IndexSearchConfiguration;
import com.g1.component.candidatefinder.jdbc.JdbcCandidateFinder;
import com.g1.component.candidatefinder.jdbc.JdbcCandidateFinderConfigImpl;
import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.component.index.IndexPoolableObjectManager;

/**
 * Makes the finder of a configuration: a search-index finder or a database finder.
 */
public class CandidateFinderFactory {

    /**
     * The shared pool manager is passed unchanged to every index finder, so it must be set before
     * an index configuration is given to createFinder, because the finder opens its directory
     * through it.
     */
    private IndexPoolableObjectManager indexPoolableObjectManager;

    public void setIndexPoolableObjectManager(IndexPoolableObjectManager indexPoolableObjectManager) {
        this.indexPoolableObjectManager = indexPoolableObjectManager;
    }

    public CandidateFinder createFinder(CandidateFinderConfig config, DataMapFactory mapFactory)
            throws CandidateFinderException {
        if (config instanceof IndexSearchConfiguration) {
            return new IndexCandidateFinder((IndexSearchConfiguration) config, mapFactory, indexPoolableObjectManager);
        }
        if (config instanceof JdbcCandidateFinderConfigImpl) {
            return new JdbcCandidateFinder((JdbcCandidateFinderConfigImpl) config, mapFactory);
        }
        // Any other configuration class fails, and the message reports its type string.
        throw new CandidateFinderException("No finder for candidate finder type " + config.getType());
    }
}
