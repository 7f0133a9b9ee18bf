/*
 * Contract the REST service calls for match key configuration, with every operation keyed by match
 * key name and reporting failure through the checked MatchKeyConfigurationException.
 */
package com.g1.component.datasight.matcher.matchkey.configuration;

import com.g1.component.datasight.matcher.matchkey.MatchKeyEntity;

import java.util.Collection;

public interface MatchKeyConfigurationManager {

    void createMatchKey(MatchKeyEntity matchKeyEntity) throws MatchKeyConfigurationException;

    void updateMatchKey(MatchKeyEntity matchKeyEntity) throws MatchKeyConfigurationException;

    void deleteMatchKey(String name) throws MatchKeyConfigurationException;

    MatchKeyEntity getKeyByName(String name) throws MatchKeyConfigurationException;

    Collection<String> listMatchKeyNames() throws MatchKeyConfigurationException;

    Collection<MatchKeyEntity> listMatchKeys() throws MatchKeyConfigurationException;

}
