/*
 * Adapts a MatchKeyEntityManager to the MatchKeyConfigurationManager interface by forwarding each
 * create, update, delete, lookup and listing call to that delegate. Persistence failures become
 * MatchKeyConfigurationException, which keeps the persistence error code and holds the original as
 * its cause. The delegate is injected through the setter, which has to be called before any other
 * method, or those calls fail with NullPointerException.
 */
package com.g1.component.datasight.matcher.matchkey.configuration.impl;

import com.g1.component.datasight.matcher.matchkey.MatchKeyEntity;
import com.g1.component.datasight.matcher.matchkey.MatchKeyEntityManager;
import com.g1.component.datasight.matcher.matchkey.MatchKeyPersistenceException;
import com.g1.component.datasight.matcher.matchkey.configuration.MatchKeyConfigurationException;
import com.g1.component.datasight.matcher.matchkey.configuration.MatchKeyConfigurationManager;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;

import java.util.Collection;

public class MatchKeyConfigurationManagerImpl implements MatchKeyConfigurationManager
{    
    private MatchKeyEntityManager matchKeyEntityManager;
    
    public void setMatchKeyEntityManager(
            MatchKeyEntityManager matchKeyEntityManager)
    {
        this.matchKeyEntityManager = matchKeyEntityManager;
    }    
    
    /**
     * An access-denied failure on create is rethrown as an unchecked SecurityException carrying
     * the original cause.
     */
    public void createMatchKey(MatchKeyEntity matchKeyEntity) throws MatchKeyConfigurationException {
        try 
        {
        	matchKeyEntityManager.createMatchKey(matchKeyEntity);
		} catch (MatchKeyPersistenceException e) 
		{
			// The error code is copied from the persistence exception, so callers see the same
			// code the store reported.
			throw new MatchKeyConfigurationException(e.getERR_CODE(),e);
		}
        catch (ProductSecurityAccessDeniedException e)
        {
            throw new SecurityException(e.getMessage(), e);
        }
    }    

    /**
     * Only persistence failures are translated here; unlike create, an access-denied failure is
     * not turned into a SecurityException.
     */
    public void updateMatchKey(MatchKeyEntity matchKeyEntity) throws MatchKeyConfigurationException{
        try 
		{
			matchKeyEntityManager.updateMatchKey(matchKeyEntity);
		} 
        catch (MatchKeyPersistenceException e) 
        {
			throw new MatchKeyConfigurationException(e.getERR_CODE(), e);
		}
    }
    
    public void deleteMatchKey (String name) throws MatchKeyConfigurationException{
        try 
        {
        	matchKeyEntityManager.deleteMatchKey(name);
		} catch (MatchKeyPersistenceException e) 
		{
			throw new MatchKeyConfigurationException(e.getERR_CODE(), e);
		}
    }

    public MatchKeyEntity getKeyByName(String name) throws MatchKeyConfigurationException{
        // The null start value is never returned on failure, since the catch rethrows, so a null
        // result can only come from the delegate itself.
        MatchKeyEntity matchKeyEntity = null;
        try 
        {
        	matchKeyEntity = matchKeyEntityManager.getKeyByName(name);
		} catch (MatchKeyPersistenceException e) 
		{
			throw new MatchKeyConfigurationException(e.getERR_CODE(), e);
		}
        return matchKeyEntity;
    }   
    
    public Collection<String> listMatchKeyNames() throws MatchKeyConfigurationException
    {
    	// No exception translation is done here, so anything the delegate throws reaches the
    	// caller unwrapped.
    	return matchKeyEntityManager.listMatchKeyNames();
    }
    
    public Collection<MatchKeyEntity> listMatchKeys() throws MatchKeyConfigurationException{
    	Collection<MatchKeyEntity> matchKeyEntities = null; 
    	try {
			matchKeyEntities = matchKeyEntityManager
					.listMatchKeys();
		} catch (MatchKeyPersistenceException e) {
			throw new MatchKeyConfigurationException(e.getERR_CODE(), e);
		}
    	return matchKeyEntities;
    }



}
