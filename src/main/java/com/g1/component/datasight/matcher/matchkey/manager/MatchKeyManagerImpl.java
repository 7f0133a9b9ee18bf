/*
 * Manages MatchKeyDetail definitions through an injected MatchKeyEntityManager, with a
 * ProductSecurityManager controlling access under the entity type "AMM.Match Keys Management".
 * Both collaborators are set through setters. initialize registers the entity type through the
 * security manager, so setProductSecurityManager has to be called first. Listing filters the
 * stored keys down to those the caller may READ, using each key's name as its security id.
 * Persistence and access-denied failures become MatchKeyConfigurationException.
 */
package com.g1.component.datasight.matcher.matchkey.manager;

import com.g1.component.datasight.matcher.matchkey.MatchKeyEntityManager;
import com.g1.component.datasight.matcher.matchkey.MatchKeyPersistenceException;
import com.g1.component.datasight.matcher.matchkey.configuration.MatchKeyConfigurationException;
import com.g1.component.datasight.matcher.matchkey.model.MatchKeyDetail;
import com.pb.spectrum.api.security.IdRetrievalStrategy;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;

import java.io.Serializable;
import java.util.List;

public class MatchKeyManagerImpl implements MatchKeyManager {

    private MatchKeyEntityManager matchKeyEntityManager;
    private ProductSecurityManager productSecurityManager;

    public void initialize() throws MatchKeyConfigurationException {
        try {
            // The same type string is used for filtering in getMatchKeys, so the two must stay
            // identical for the permissions to apply.
            productSecurityManager.registerControlledEntityType("AMM.Match Keys Management",
                    new ProductSecurityPermission[]{ProductSecurityPermission.READ, ProductSecurityPermission.CREATE,
                    ProductSecurityPermission.WRITE, ProductSecurityPermission.DELETE});
        } catch (MatchKeyPersistenceException e) {
            throw new MatchKeyConfigurationException(e.getERR_CODE(), e);
        }
    }

    public void setProductSecurityManager(
            ProductSecurityManager productSecurityManager) {
        this.productSecurityManager = productSecurityManager;
    }

    public void setMatchKeyEntityManager(MatchKeyEntityManager matchKeyEntityManager) {
        this.matchKeyEntityManager = matchKeyEntityManager;
    }

    public void saveMatchKey(MatchKeyDetail matchKey, boolean isUpdate) throws MatchKeyConfigurationException {
        try {
            // With isUpdate true, an existing name is updated and a new one created. With false,
            // create is called with no existence check, so a duplicate name is left to the entity
            // manager to reject.
            if (isUpdate) {
                addOrUpdateMatchKey(matchKey);
            } else {
                createMatchKey(matchKey);
            }
        } catch (MatchKeyPersistenceException e) {
            // Only the message is kept here, so the error code and cause are lost, unlike in
            // getMatchKeys.
            throw new MatchKeyConfigurationException(e.getMessage());
        } catch (ProductSecurityAccessDeniedException e) {
            // The private helpers declare no throws, yet these exceptions are caught, so both must
            // be unchecked exceptions raised by the entity manager.
            throw new MatchKeyConfigurationException(e);
        }
    }

    public List<MatchKeyDetail> getMatchKeys() throws MatchKeyConfigurationException {
        try {
            List<MatchKeyDetail> matchKeyDetailsList = matchKeyEntityManager.getMatchKeys();
            // The return of filterCollection is ignored and the same list is returned, so the
            // filtering must remove entries in place. The intersection cast makes the lambda
            // serializable as well as an IdRetrievalStrategy.
            productSecurityManager.filterCollection(matchKeyDetailsList, "AMM.Match Keys Management",
                    ProductSecurityPermission.READ, (IdRetrievalStrategy & Serializable) mk -> ((MatchKeyDetail) mk).getName());
            return matchKeyDetailsList;
        } catch (MatchKeyPersistenceException e) {
            throw new MatchKeyConfigurationException(e.getERR_CODE(), e);
        }
    }

    public boolean matchKeyExist(String name) {
        // Passed straight through with no exception translation.
        return matchKeyEntityManager.matchKeyExist(name);
    }

    public MatchKeyDetail getMatchKey(String name) throws MatchKeyConfigurationException {
        try {
            return matchKeyEntityManager.getMatchKeyByName(name);
        } catch (MatchKeyPersistenceException e) {
            throw new MatchKeyConfigurationException(e.getMessage());
        } catch (ProductSecurityAccessDeniedException e) {
            throw new MatchKeyConfigurationException(e);
        }
    }

    public void deleteMatchKey(String name) throws MatchKeyConfigurationException {
        try {
            matchKeyEntityManager.deleteMatchKeyDetail(name);
        } catch (MatchKeyPersistenceException e) {
            throw new MatchKeyConfigurationException(e.getMessage());
        } catch (ProductSecurityAccessDeniedException e) {
            throw new MatchKeyConfigurationException(e);
        }
    }

    private void addOrUpdateMatchKey(MatchKeyDetail matchKey) {
        // For example, saving "K" with isUpdate true when "K" is absent makes two calls: the
        // existence check, then create.
        if (matchKeyEntityManager.matchKeyExist(matchKey.getName())) {
            updateMatchKey(matchKey);
        } else {
            createMatchKey(matchKey);
        }
    }

    private void createMatchKey(MatchKeyDetail matchKey) {
        matchKeyEntityManager.createMatchKey(matchKey);
    }

    private void updateMatchKey(MatchKeyDetail matchkey) {
        matchKeyEntityManager.updateMatchKey(matchkey);
    }

}
