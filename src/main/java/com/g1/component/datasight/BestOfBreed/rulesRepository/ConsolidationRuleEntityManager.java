/*
 * Stores, finds, lists and deletes named consolidation rules of three entity types through a
 * shared EntityManager, checking each single-rule action against ProductSecurityManager under a
 * secured type the caller passes in. Once the entity manager, security manager and object mapper
 * are set, initialize must run: it registers the entity classes and the Best of Breed secured
 * type, then seeds the predefined Best of Breed templates from JSON resources. Single-rule reads,
 * writes and deletes ask for permission before they touch storage, while listing fetches every row
 * and then filters it by READ permission. Failures are rethrown as
 * ConsolidationRulePersistenceException, which is unchecked because exists throws it without
 * declaring it.
 */
package com.g1.component.datasight.BestOfBreed.rulesRepository;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.component.datasight.BestOfBreed.rulesRepository.exception.ConsolidationRulePersistenceException;
import com.g1.component.datasight.matcher.MatchingServicesResponseCodes;
import com.g1.component.datasight.matcher.matchrule.MatchRulePersistenceException;
import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.api.persistence.Query;
import com.pb.spectrum.api.persistence.ResultSet;
import com.pb.spectrum.api.persistence.query.Select;
import com.pb.spectrum.api.security.IdRetrievalStrategy;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.transaction.annotation.Transactional;

public class ConsolidationRuleEntityManager {
    /**
     * Set through setEntityManager; find and remove take the rule name as the entity key.
     */
    private EntityManager entityManager;
    private ProductSecurityManager productSecurityManager;
    /**
     * Set through setObjectMapper; it is switched to ACCEPT_SINGLE_VALUE_AS_ARRAY while the
     * predefined rules load.
     */
    private ObjectMapper objectMapper;

    /**
     * Maps each predefined Best of Breed rule name to the JSON resource it is loaded from. As a
     * HashMap it has no fixed order, so the templates are seeded in no set order.
     */
    private static final Map<String, String> BOB_PREDEFINED_RULES;
    static {
        BOB_PREDEFINED_RULES = new HashMap<>();
        initBobPredefinedRulesMap();
    }

    /**
     * Six templates; each resource name is the rule name plus ".json".
     */
    private static void initBobPredefinedRulesMap(){
        BOB_PREDEFINED_RULES.put("Name Template", "Name Template.json");
        BOB_PREDEFINED_RULES.put("Phone Number Template", "Phone Number Template.json");
        BOB_PREDEFINED_RULES.put("Email Template", "Email Template.json");
        BOB_PREDEFINED_RULES.put("Source Based Template", "Source Based Template.json");
        BOB_PREDEFINED_RULES.put("Non Empty Fields Template", "Non Empty Fields Template.json");
        BOB_PREDEFINED_RULES.put("Name and Address Score Template", "Name and Address Score Template.json");
    }

    /**
     * The order matters here. The entity classes must be registered before addDefaultBobRules
     * queries and persists BestOfBreedEntity, and the Best of Breed secured type must exist before
     * its controlled entities are created. Only that type is registered in this method, with READ,
     * CREATE, WRITE and DELETE.
     */
    public void initialize() {
        this.getEntityManager().registerEntity(BestOfBreedEntity.class);
        this.getEntityManager().registerEntity(FilterEntity.class);
        this.getEntityManager().registerEntity(DupSyncEntity.class);
        productSecurityManager.registerControlledEntityType("AMM.Best of Breed Rules Management",
                new ProductSecurityPermission[] { ProductSecurityPermission.READ, ProductSecurityPermission.CREATE,
                        ProductSecurityPermission.WRITE, ProductSecurityPermission.DELETE });
        addDefaultBobRules();
    }

    @Transactional
    public <T> void createRule(T entity, String ruleName,String securedRuleType) throws ConsolidationRulePersistenceException {

        // The duplicate check runs before the permission check, so an existing name is reported
        // with ERROR_CODE_DPLICATE_ENTITY even to a caller without CREATE permission.
        if (exists(entity.getClass(), ruleName)) {
            throw new ConsolidationRulePersistenceException(
                    MatchingServicesResponseCodes.ERROR_CODE_DPLICATE_ENTITY,
                    "Rule with name [" + ruleName + "] already exists.");
        }

        try {
            productSecurityManager.checkPermission(ruleName,
                    securedRuleType,
                    ProductSecurityPermission.CREATE);
            // The controlled entity is registered only after persist succeeds, so a failed save
            // leaves no security entry.
            entityManager.persist(entity);
            productSecurityManager.createControlledEntity(securedRuleType,ruleName);
        } catch (ProductSecurityAccessDeniedException e) {
            // An access denial is wrapped without a response code, unlike the persistence failure
            // below.
            throw new ConsolidationRulePersistenceException(e);
        } catch (PersistenceException e) {
            e.printStackTrace();
            throw new ConsolidationRulePersistenceException(
                    MatchingServicesResponseCodes.ERROR_CODE_ENTITY_PERSISTENCE_ERROR,
                    "Unable to create rule [" + ruleName + "]", e);
        }
    }

    /**
     * Returns true when find yields a non-null entity for the name. A storage error becomes
     * ERROR_CODE_ENTITY_NOT_FOUND instead of false.
     */
    public <T> boolean exists(Class<T> entityClass, String ruleName) {
        try {
            return (entityManager.find(entityClass, ruleName) != null);
        } catch (PersistenceException e) {
            e.printStackTrace();
            throw new ConsolidationRulePersistenceException(
                    MatchingServicesResponseCodes.ERROR_CODE_ENTITY_NOT_FOUND, e);
        }
    }

    /**
     * READ is checked before the lookup, so a denied caller gets the access error even for a name
     * that is not stored. A missing rule throws ERROR_CODE_ENTITY_NOT_FOUND.
     */
    public <T> T getRuleByName(Class<T> entityClass, String ruleName,String securedRuleType) throws ConsolidationRulePersistenceException {
        try {
            productSecurityManager.checkPermission(ruleName,
                    securedRuleType,
                    ProductSecurityPermission.READ);
            T resultEntity = entityManager.find(entityClass, ruleName);
            if (resultEntity == null)
                throw new ConsolidationRulePersistenceException(
                        MatchingServicesResponseCodes.ERROR_CODE_ENTITY_NOT_FOUND,
                        "Rule with name [" + ruleName + "] does not exist");
            return resultEntity;
        } catch(ConsolidationRulePersistenceException e){
            e.printStackTrace();
            throw e;
        }
        catch (ProductSecurityAccessDeniedException | PersistenceException e) {
            e.printStackTrace();
            throw new ConsolidationRulePersistenceException(e);
        }
    }

    /**
     * Works like the three-argument overload, except that checkPermission false skips the READ
     * check, and securedRuleType then goes unused.
     */
    public <T> T getRuleByName(Class<T> entityClass, String ruleName, boolean checkPermission,String securedRuleType) throws ConsolidationRulePersistenceException {
        T resultEntity = null;
        try {
            if(checkPermission)
                productSecurityManager.checkPermission(ruleName,
                        securedRuleType,
                        ProductSecurityPermission.READ);
            resultEntity = entityManager.find(entityClass, ruleName);
            if (resultEntity == null)
                throw new ConsolidationRulePersistenceException(
                        MatchingServicesResponseCodes.ERROR_CODE_ENTITY_NOT_FOUND,
                        "Rule with name [" + ruleName + "] does not exist");
            return resultEntity;
        } catch(ConsolidationRulePersistenceException e){
            e.printStackTrace();
            throw e;
        }
        catch (ProductSecurityAccessDeniedException | PersistenceException e) {
            e.printStackTrace();
            throw new ConsolidationRulePersistenceException(e);
        }
    }

    public <T> List<T> getRules(Class<T> entityClass) throws ConsolidationRulePersistenceException {
        try {
            // Builds a select over every stored entity of the class. Setting max results to
            // Integer.MAX_VALUE keeps the list from being capped by any smaller limit.
            Select findAll = (Select) this.entityManager.createStatementBuilder()
                    .select(entityClass);
            findAll.setMaxResults(Integer.MAX_VALUE);
            List<T> resultEntities;
            // try-with-resources closes the query, and asList runs inside the block, so the rows
            // are read before the close.
            try (Query<T> query = entityManager.createQuery(findAll)) {
                ResultSet<T> resultSet;
                try {
                    resultSet = query.execute();
                } catch (PersistenceException e) {
                    throw new ConsolidationRulePersistenceException(
                            MatchingServicesResponseCodes.ERROR_CODE_ENTITY_QUERY_ERROR, e);
                }
                resultEntities = resultSet.asList();
            }
            // Rows the caller may not READ are dropped here, so the list can be shorter than what
            // is stored.
            return getPermittedEntities(entityClass, resultEntities);
        } catch (PersistenceException e) {
            e.printStackTrace();
            throw new ConsolidationRulePersistenceException(e);
        }
    }

    /**
     * Needs DELETE permission. The entity is removed before its security entry, so if remove
     * throws, the security entry is kept.
     */
    @Transactional
    public <T> void deleteRule(Class<T> entityClass, String ruleName,String securedRuleType) throws ConsolidationRulePersistenceException {
        try {
            productSecurityManager.checkPermission(ruleName,
                    securedRuleType,
                    ProductSecurityPermission.DELETE);
            entityManager.remove(entityClass, ruleName);
            productSecurityManager.deleteControlledEntity(securedRuleType,ruleName);
        } catch (ProductSecurityAccessDeniedException|PersistenceException e) {
            e.printStackTrace();
            throw new ConsolidationRulePersistenceException(e);
        }
    }

    /**
     * Needs WRITE permission and persists the entity over the stored record. ruleName is used only
     * for the permission check: the entity itself decides which record is written, and no security
     * entry is created or changed.
     */
    @Transactional
    public <T> void updateRule(T entity, String ruleName,String securedRuleType) throws ConsolidationRulePersistenceException {
        try {
            productSecurityManager.checkPermission(ruleName,
                    securedRuleType,
                    ProductSecurityPermission.WRITE);
            entityManager.persist(entity);
        } catch (ProductSecurityAccessDeniedException|PersistenceException e) {
            e.printStackTrace();
            throw new ConsolidationRulePersistenceException(e);
        }
    }

    /**
     * Persists each entity with no duplicate or permission check, so a caller such as
     * addDefaultBobRules must leave out names that are already stored. The first failure stops the
     * loop and is wrapped with a message naming ruleType.
     */
    @Transactional
    public <T> void createPredefinedRules(Collection<T> ruleEntities, String ruleType) throws MatchRulePersistenceException {
        try {
            for(T rule : ruleEntities){
                entityManager.persist(rule);
            }
        } catch(PersistenceException e) {
            throw new ConsolidationRulePersistenceException("Unable to create default " + ruleType + " rules.", e);
        }
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public ProductSecurityManager getProductSecurityManager() {
        return productSecurityManager;
    }

    public void setProductSecurityManager(ProductSecurityManager productSecurityManager) {
        this.productSecurityManager = productSecurityManager;
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * The list passed to filterCollection is the same list returned, so the READ filtering takes
     * effect on it in place. Each known class maps to its own secured type, with the rule name as
     * the id, and any other class is returned unfiltered.
     */
    private <T> List<T> getPermittedEntities(Class<T> entityClass, List<T> resultEntities) {

        if(entityClass == BestOfBreedEntity.class) {
            // The intersection cast makes the lambda Serializable as well as an
            // IdRetrievalStrategy.
            productSecurityManager.filterCollection(resultEntities,
                    "AMM.Best of Breed Rules Management",
                    ProductSecurityPermission.READ,
                    (IdRetrievalStrategy & Serializable)(Object bobEntity)-> ((BestOfBreedEntity)bobEntity).getName());
        }
        else if(entityClass == FilterEntity.class){
            productSecurityManager.filterCollection(resultEntities,
                    "AMM.Filter Rules Management",
                    ProductSecurityPermission.READ,
                    (IdRetrievalStrategy & Serializable)(Object filterEntity)-> ((FilterEntity)filterEntity).getName());
        }
        else if(entityClass == DupSyncEntity.class){
            productSecurityManager.filterCollection(resultEntities,
                    "AMM.Duplicate Sync Rules Management",
                    ProductSecurityPermission.READ,
                    (IdRetrievalStrategy & Serializable)(Object dupSyncEntity)-> ((DupSyncEntity)dupSyncEntity).getName());
        }
        return resultEntities;
    }

    /**
     * For each predefined name, the security entry is created first, even when the rule is already
     * stored. Only names not yet stored are loaded, so an existing template is never overwritten
     * on a later start.
     */
    private void addDefaultBobRules(){
        List<BestOfBreedEntity> defaultBobRules = new ArrayList<>();
        try {
            for(Map.Entry<String, String> entry : BOB_PREDEFINED_RULES.entrySet()){
                String bobRuleName = entry.getKey();
                productSecurityManager.createControlledEntity("AMM.Best of Breed Rules Management",
                        bobRuleName);
                if (!exists(BestOfBreedEntity.class, bobRuleName)) {
                    // The resource name is relative, so getResourceAsStream resolves it in this
                    // class's package.
                    InputStream input = this.getClass().getResourceAsStream(entry.getValue());
                    // Lets a single JSON value be read where the entity expects an array or
                    // collection.
                    objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                    String json = IOUtils.toString(input);
                    BestOfBreedEntity rule = objectMapper.readValue(json, BestOfBreedEntity.class);
                    StringWriter strWr = new StringWriter();
                    // The parsed nested rules are written back as JSON text into the AsJson
                    // fields. A fresh StringWriter for the second part keeps the two fields from
                    // mixing.
                    objectMapper.writeValue(strWr, rule.getBestOfBreedRules());
                    rule.setBestOfBreedRulesAsJson(strWr.toString());
                    strWr = new StringWriter();
                    objectMapper.writeValue(strWr, rule.getTemplateRules());
                    rule.setTemplateRulesAsJson(strWr.toString());
                    // The name comes from the map key, whatever name the resource holds, and the
                    // template is marked read-only.
                    rule.setName(bobRuleName);
                    rule.setReadOnly(true);
                    // One epoch-millisecond timestamp is used for both createdOn and lastEdited,
                    // so the two are equal on a seeded rule.
                    long date = new Date().getTime();
                    rule.setCreatedBy("system");
                    rule.setCreatedOn(date);
                    rule.setLastEdited(date);
                    defaultBobRules.add(rule);
                }
            }
            // The new templates are persisted together after the loop, so a read error in any
            // resource stops the method before any template is saved.
            if(defaultBobRules.size() > 0){
                createPredefinedRules(defaultBobRules,"Best of Breed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new ConsolidationRulePersistenceException(e);
        } catch (Exception e){
            e.printStackTrace();
            throw e;
        }
    }
}
