/*
 * Stores and looks up match keys by name through the platform entity manager, in two separate
 * forms: MatchKeyEntity records, which get creator and timestamp fields filled in here, and
 * MatchKeyDetail records, whose create, update, delete and get-by-name calls each check a
 * permission on the "AMM.Match Keys Management" resource. Both setters must run, and then
 * initialize, before any other method is used. MatchKeyPersistenceException is unchecked, so
 * exists and listMatchKeyNames throw it without declaring it.
 */
package com.g1.component.datasight.matcher.matchkey;

import com.g1.component.datasight.matcher.MatchingServicesResponseCodes;
import com.g1.component.datasight.matcher.matchkey.model.MatchKeyDetail;
import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.api.persistence.Query;
import com.pb.spectrum.api.persistence.ResultSet;
import com.pb.spectrum.api.persistence.query.Select;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class MatchKeyEntityManager {

    /**
     * Injected by setEntityManager; every method here depends on it.
     */
    private EntityManager entityManager;
    /**
     * Supplies the current user name on MatchKeyEntity creation and does the permission checks and
     * controlled-entity bookkeeping for MatchKeyDetail.
     */
    private ProductSecurityManager productSecurityManager;

    /**
     * Registers both stored types before the persistence calls below use them; entityManager must
     * already be set.
     */
    public void initialize() {
        entityManager.registerEntity(MatchKeyEntity.class);
        entityManager.registerEntity(MatchKeyDetail.class);
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public void setProductSecurityManager(ProductSecurityManager productSecurityManager) {
        this.productSecurityManager = productSecurityManager;
    }

    @Transactional
    public void createMatchKey(MatchKeyEntity matchKeyEntity) throws MatchKeyPersistenceException {
        // Duplicates are checked against MatchKeyEntity records only; a failure inside exists
        // escapes with the ENTITY_NOT_FOUND code because it lies outside the try below.
        if(exists(matchKeyEntity.getName())) {
            throw new MatchKeyPersistenceException(MatchingServicesResponseCodes.ERROR_CODE_DPLICATE_ENTITY, "Match Key with name ["+ matchKeyEntity.getName() +"] already exists.");
        }
        try {
            matchKeyEntity.setCreatedBy(productSecurityManager.getCurrentLoggedInUsername());
            // One clock reading feeds both createdAt and modifiedAt, so a new key starts with both
            // equal to the same epoch-millisecond value t.
            long currentDate = new Date().getTime();
            matchKeyEntity.setCreatedAt(currentDate);
            matchKeyEntity.setModifiedAt(currentDate);
            entityManager.persist(matchKeyEntity);
        } catch (PersistenceException pe) {
            throw new MatchKeyPersistenceException(MatchingServicesResponseCodes.ERROR_CODE_ENTITY_PERSISTENCE_ERROR, "Unable to create match key ["+ matchKeyEntity.getName() +"]", pe);
        }
    }

    @Transactional
    public void createMatchKey(MatchKeyDetail matchKeyDetail) throws MatchKeyPersistenceException {
        // This message-only exception carries no error code, so getERR_CODE returns null for it.
        if (matchKeyExist(matchKeyDetail.getName())){
            throw new MatchKeyPersistenceException("Match key already exist");
        }
        // The controlled entity is registered only after persist returns, so no permission record
        // is written for a key whose persist threw.
        productSecurityManager.checkPermission(matchKeyDetail.getName(), "AMM.Match Keys Management", ProductSecurityPermission.CREATE);
        entityManager.persist(matchKeyDetail);
        productSecurityManager.createControlledEntity("AMM.Match Keys Management", matchKeyDetail.getName());

    }

    @Transactional
    public void updateMatchKey(MatchKeyDetail matchKeyDetail) {
        // No existence check comes first, so the WRITE check and persist run whether or not the
        // name is already stored.
        productSecurityManager.checkPermission(matchKeyDetail.getName(), "AMM.Match Keys Management", ProductSecurityPermission.WRITE);
        entityManager.persist(matchKeyDetail);
    }


    public MatchKeyDetail getMatchKeyByName(String name) throws MatchKeyPersistenceException {
        // Existence is tested before the READ check, so an unknown name fails with "does not
        // exist" whatever the caller's permissions.
        if (!matchKeyExist(name)){
            throw new MatchKeyPersistenceException("Match key does not exist");
        }
        productSecurityManager.checkPermission(name, "AMM.Match Keys Management", ProductSecurityPermission.READ);
        return entityManager.find(MatchKeyDetail.class, name);
    }

    @Transactional
    public void deleteMatchKeyDetail(String name) throws MatchKeyPersistenceException {
        if (!matchKeyExist(name)){
            throw new MatchKeyPersistenceException("Match key does not exist");
        }
        // The record is removed before its controlled entity; if remove throws, the security entry
        // stays.
        productSecurityManager.checkPermission(name, "AMM.Match Keys Management", ProductSecurityPermission.DELETE);
        entityManager.remove(MatchKeyDetail.class, name);
        productSecurityManager.deleteControlledEntity("AMM.Match Keys Management", name);
    }

    public List<MatchKeyDetail> getMatchKeys() throws MatchKeyPersistenceException {
        Select findAllSelect = entityManager.createStatementBuilder().select(MatchKeyDetail.class);
        // The row limit is set to the largest int so the whole table comes back in one list.
        findAllSelect.setMaxResults(Integer.MAX_VALUE);
        // The query is closed after asList has run; only execute failures are mapped to
        // ENTITY_QUERY_ERROR.
        try (Query<MatchKeyDetail> query = entityManager.createQuery(findAllSelect)) {
            ResultSet<MatchKeyDetail> resultSet;
            try {
                resultSet = query.execute();
            } catch (PersistenceException pe) {
                throw new MatchKeyPersistenceException(MatchingServicesResponseCodes.ERROR_CODE_ENTITY_QUERY_ERROR, pe);
            }
            return resultSet.asList();
        }
    }

    @Transactional
    public void updateMatchKey(MatchKeyEntity matchKeyEntity) throws MatchKeyPersistenceException {

        // The stored copy is read only to carry its createdAt and createdBy over; any createdAt or
        // createdBy set on the incoming entity is discarded.
        MatchKeyEntity existingKey = entityManager.find(MatchKeyEntity.class, matchKeyEntity.getName());
        if (existingKey == null) {
            throw new MatchKeyPersistenceException(MatchingServicesResponseCodes.ERROR_CODE_ENTITY_NOT_FOUND, "Match key with name ["+ matchKeyEntity.getName() +"] does not exists");
        }
        try {
            // Only modifiedAt is refreshed on update; createdBy is kept from the stored key.
            long currentDate = new Date().getTime();
            matchKeyEntity.setModifiedAt(currentDate);
            // Example: a key stored with createdAt t0 by user A and updated at t1 is persisted
            // with createdAt t0, createdBy A and modifiedAt t1.
            matchKeyEntity.setCreatedAt(existingKey.getCreatedAt());
            matchKeyEntity.setCreatedBy(existingKey.getCreatedBy());
            entityManager.persist(matchKeyEntity);
        } catch (MatchKeyPersistenceException pe) {
            // Rethrown with the same error code and the caught exception as cause.
            throw new MatchKeyPersistenceException(pe.getERR_CODE(), pe);
        }
    }

    @Transactional
    public void deleteMatchKey(String name) throws MatchKeyPersistenceException {
        MatchKeyEntity matchKeyEntity = entityManager.find(MatchKeyEntity.class, name);
        if(matchKeyEntity == null){
            throw new MatchKeyPersistenceException(MatchingServicesResponseCodes.ERROR_CODE_ENTITY_NOT_FOUND, "Match key with name ["+ name +"] does not exists");
        }
        try {
            entityManager.remove(MatchKeyEntity.class, name);
        } catch (MatchKeyPersistenceException mkpe){
            throw new MatchKeyPersistenceException(mkpe.getERR_CODE(), mkpe);
        }
    }

    /**
     * Callers must handle a null result, which the null checks elsewhere in this class treat as a
     * missing name; storage failures are reported with ENTITY_NOT_FOUND, not a query error code.
     */
    public MatchKeyEntity getKeyByName(String name) throws MatchKeyPersistenceException {
        try {
            return entityManager.find(MatchKeyEntity.class, name);
        }catch (PersistenceException pe){
            throw new MatchKeyPersistenceException(MatchingServicesResponseCodes.ERROR_CODE_ENTITY_NOT_FOUND, pe);
        }
    }

    /**
     * Only MatchKeyDetail records count; a MatchKeyEntity with the same name does not.
     */
    public boolean matchKeyExist(String name){
        return entityManager.find(MatchKeyDetail.class, name) != null;
    }

    public Collection<MatchKeyEntity> listMatchKeys() throws MatchKeyPersistenceException {
        Select findAllSelect = entityManager.createStatementBuilder().select(MatchKeyEntity.class);
        findAllSelect.setMaxResults(Integer.MAX_VALUE);
        try (Query<MatchKeyEntity> query = entityManager.createQuery(findAllSelect)) {
            ResultSet<MatchKeyEntity> resultSet;
            try {
                resultSet = query.execute();
            } catch (PersistenceException pe) {
                throw new MatchKeyPersistenceException(MatchingServicesResponseCodes.ERROR_CODE_ENTITY_QUERY_ERROR, pe);
            }
            return resultSet.asList();
        }
    }

    public boolean exists(String name){
        try {
            return entityManager.find(MatchKeyEntity.class, name) != null;
        }catch (PersistenceException pe){
            throw new MatchKeyPersistenceException(MatchingServicesResponseCodes.ERROR_CODE_ENTITY_NOT_FOUND, pe);
        }
    }

    /**
     * Names keep the order listMatchKeys returns; with no stored keys the result is an empty list.
     */
    public Collection<String> listMatchKeyNames(){
        Collection<String> matchKeyNames = new ArrayList<>();
        Collection<MatchKeyEntity> matchKeyEntities = listMatchKeys();
        for(MatchKeyEntity matchKeyEntity: matchKeyEntities){
            matchKeyNames.add(matchKeyEntity.getName());
        }
        return matchKeyNames;
    }

}
