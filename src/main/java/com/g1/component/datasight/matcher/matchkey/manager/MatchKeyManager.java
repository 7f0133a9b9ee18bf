/*
 * Declares the operations for saving, listing, checking, fetching and deleting match key
 * definitions held as MatchKeyDetail objects and addressed by name.
 */
package com.g1.component.datasight.matcher.matchkey.manager;

import com.g1.component.datasight.matcher.matchkey.configuration.MatchKeyConfigurationException;
import com.g1.component.datasight.matcher.matchkey.model.MatchKeyDetail;

import java.util.List;

public interface MatchKeyManager {
    public void saveMatchKey( MatchKeyDetail matchKey, boolean isUpdate ) throws MatchKeyConfigurationException;

    public List<MatchKeyDetail> getMatchKeys() throws MatchKeyConfigurationException;

    /**
     * Unlike the other lookups, this returns a plain boolean and declares no checked exception.
     */
    public boolean matchKeyExist( String name );

    public MatchKeyDetail getMatchKey( String name ) throws MatchKeyConfigurationException;

    public void deleteMatchKey( String name ) throws MatchKeyConfigurationException;

}
