package com.g1.component.datasight.candidatefinder;

import com.g1.component.candidatefinder.CandidateFinderConfig;
import com.g1.dcg.stage.Settings;

/**
 * For the JDBC type, getConnectionName is used only when the ConnectionName pipe option is blank
 * or absent.
 */
public interface CandidateFinderStageSettings
	extends Settings
{
    
    /**
     * Gets the configuration for the specific type of candidate finder
     * 
     * @return configuration
     */
    public CandidateFinderConfig getCandidateFinderConfig();
    
    /**
     * Get connection name for jdbc based candidate finder
     * @return connection name
     */
    public String getConnectionName();
}
