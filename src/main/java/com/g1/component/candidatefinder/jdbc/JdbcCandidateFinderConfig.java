package com.g1.component.candidatefinder.jdbc;

import com.g1.component.candidatefinder.CandidateFinderConfig;

import javax.sql.DataSource;

/**
 * Candidates found in a database, by a query run on the data source.
 */
public interface JdbcCandidateFinderConfig extends CandidateFinderConfig {

    /**
     * The finder takes a new connection from this source each time a session opens.
     */
    void setDataSource(DataSource dataSource);
}
