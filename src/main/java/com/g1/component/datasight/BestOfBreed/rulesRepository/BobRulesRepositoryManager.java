/*
 * Manages Best of Breed rule entities through the inherited consolidationRuleEntityManager and
 * productSecurityManager. The same "AMM.Best of Breed Rules Management" label is passed on every
 * named lookup, write and permission check. Reads turn each entity's stored JSON strings back into
 * ConsolidationRules objects, and writes do the reverse before storing. New rules are stamped with
 * name, creator and current time by setBestOfBreedEntity. Updates copy creation data from the
 * stored entity and refresh only lastEdited. Read-only rules are rejected by the update and delete
 * paths.
 */
package com.g1.component.datasight.BestOfBreed.rulesRepository;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.g1.component.consolidation.ConsolidationRules;
import com.g1.component.datasight.BestOfBreed.rulesRepository.exception.BobRulePersistenceException;
import com.g1.component.datasight.BestOfBreed.rulesRepository.exception.ConsolidationRulePersistenceException;
import com.g1.component.datasight.matcher.MatchingServicesResponseCodes;
import com.pb.spectrum.api.security.ProductSecurityPermission;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class BobRulesRepositoryManager extends RulesRepositoryManager {

    /**
     * Loads the entity by name and fills both rule objects from the stored JSON, so callers get
     * the object form without parsing.
     */
    public BestOfBreedEntity getBobRule(String bobRuleName) throws JsonProcessingException {

        checkIfValid(bobRuleName, "Rule name can't be empty");

        BestOfBreedEntity bestOfBreedEntity = consolidationRuleEntityManager.getRuleByName(BestOfBreedEntity.class, bobRuleName, "AMM.Best of Breed Rules Management");

        bestOfBreedEntity.setTemplateRules(convertJsonToObject(bestOfBreedEntity.getTemplateRulesAsJson(), ConsolidationRules.class));

        bestOfBreedEntity.setBestOfBreedRules(convertJsonToObject(bestOfBreedEntity.getBestOfBreedRulesAsJson(), ConsolidationRules.class));

        return bestOfBreedEntity;
    }

    /**
     * Applies the same JSON-to-object fill as getBobRule to every stored entity; a null list from
     * the entity manager is returned as null.
     */
    public List<BestOfBreedEntity> getBobRules() throws JsonProcessingException {

        List<BestOfBreedEntity> bobRuleNodeEntities = consolidationRuleEntityManager.getRules(BestOfBreedEntity.class);

        if(null != bobRuleNodeEntities) {

            for(BestOfBreedEntity bestOfBreedEntity: bobRuleNodeEntities) {
                bestOfBreedEntity.setTemplateRules(convertJsonToObject(bestOfBreedEntity.getTemplateRulesAsJson(), ConsolidationRules.class));
                bestOfBreedEntity.setBestOfBreedRules(convertJsonToObject(bestOfBreedEntity.getBestOfBreedRulesAsJson(), ConsolidationRules.class));
            }
        }

        return bobRuleNodeEntities;
    }


    /**
     * Collects names without parsing any rules; a null list from the entity manager yields an
     * empty list.
     */
    public List<String> listBobRuleNames() throws Exception {

        List<String> bobRuleNames = new ArrayList<String>();

        List<BestOfBreedEntity> bestOfBreedEntities = consolidationRuleEntityManager.getRules(BestOfBreedEntity.class);

        if(null != bestOfBreedEntities) {
            for(BestOfBreedEntity bestOfBreedEntity: bestOfBreedEntities) {
                bobRuleNames.add(bestOfBreedEntity.getName());
            }
        }

        return bobRuleNames;
    }

    /**
     * Serializes the rule objects into the JSON fields that are actually persisted, then stamps
     * metadata, so any caller-supplied createdBy, createdOn or lastEdited is replaced.
     */
    public void createBestOfBreedRule(BestOfBreedEntity bestOfBreedEntity) throws Exception {

        if(null == bestOfBreedEntity) {
            throw new BobRulePersistenceException("Parameter bestOfBreedEntity can't be empty");
        }

        checkIfValid(bestOfBreedEntity.getName(), "Rule name can't be empty");

        bestOfBreedEntity.setTemplateRulesAsJson(convertObjectToJsonString(bestOfBreedEntity.getTemplateRules()));

        bestOfBreedEntity.setBestOfBreedRulesAsJson(convertObjectToJsonString(bestOfBreedEntity.getBestOfBreedRules()));

        setBestOfBreedEntity(bestOfBreedEntity, bestOfBreedEntity.getName());

        consolidationRuleEntityManager.createRule(bestOfBreedEntity, bestOfBreedEntity.getName(), "AMM.Best of Breed Rules Management");

    }

    /**
     * Stores the entity as given: its JSON fields are not regenerated from the rule objects here,
     * so the caller must have set them. The stored entity is fetched only to check read-only
     * status and to carry over creation data.
     */
    public void updateBestOfBreedRule(BestOfBreedEntity updatedBestOfBreedEntity) {

        checkIfEmpty(updatedBestOfBreedEntity.getName(), "Rule name can't be empty");

        BestOfBreedEntity existingBestOfBreedEntity = consolidationRuleEntityManager.getRuleByName(BestOfBreedEntity.class, updatedBestOfBreedEntity.getName(), false, "AMM.Best of Breed Rules Management");

        if(existingBestOfBreedEntity.isReadOnly()) {
            throw new ConsolidationRulePersistenceException("Cannot update read-only Best of Breed rule [" + existingBestOfBreedEntity.getName() + "]");
        }

        // Copying the creator and creation time keeps them fixed across updates; e.g. a rule
        // created at 1000 and updated at 5000 is stored with createdOn 1000 and lastEdited 5000.
        updatedBestOfBreedEntity.setCreatedOn(existingBestOfBreedEntity.getCreatedOn());

        updatedBestOfBreedEntity.setCreatedBy(existingBestOfBreedEntity.getCreatedBy());

        updatedBestOfBreedEntity.setLastEdited(new Date().getTime());

        consolidationRuleEntityManager.updateRule(updatedBestOfBreedEntity, updatedBestOfBreedEntity.getName(), "AMM.Best of Breed Rules Management");
    }

    /**
     * Variant for callers that already hold the stored entity, such as addOrUpdateBobRule and the
     * REST and SOAP update methods; it behaves like the one-argument form without the lookup.
     */
    public void updateBestOfBreedRule(BestOfBreedEntity existingBestOfBreedEntity, BestOfBreedEntity updatedBestOfBreedEntity) throws Exception {

        checkIfEmpty(updatedBestOfBreedEntity.getName(), "Rule name can't be empty");

        if(existingBestOfBreedEntity.isReadOnly()) {
            throw new ConsolidationRulePersistenceException("Cannot update read-only Best of Breed rule [" + existingBestOfBreedEntity.getName() + "]");
        }

        updatedBestOfBreedEntity.setCreatedOn(existingBestOfBreedEntity.getCreatedOn());

        updatedBestOfBreedEntity.setCreatedBy(existingBestOfBreedEntity.getCreatedBy());

        updatedBestOfBreedEntity.setLastEdited(new Date().getTime());

        consolidationRuleEntityManager.updateRule(updatedBestOfBreedEntity, updatedBestOfBreedEntity.getName(), "AMM.Best of Breed Rules Management");
    }

    /**
     * Fetches the entity first so that a read-only rule is refused before deleteRule runs.
     */
    public void deleteBestOfBreedRule(String bobRuleName) throws Exception {

        checkIfValid(bobRuleName, "Rule name can't be empty");

        BestOfBreedEntity bestOfBreedEntity = consolidationRuleEntityManager.getRuleByName(BestOfBreedEntity.class, bobRuleName, false, "AMM.Best of Breed Rules Management");

        if(bestOfBreedEntity.isReadOnly()) {
            throw new ConsolidationRulePersistenceException("Cannot delete read-only Best of Breed rule [" + bestOfBreedEntity.getName() + "]");
        }

        consolidationRuleEntityManager.deleteRule(BestOfBreedEntity.class, bobRuleName, "AMM.Best of Breed Rules Management");

    }

    public boolean exists(String bobRuleName) throws Exception {

        checkIfValid(bobRuleName, "Rule name can't be empty");

        return consolidationRuleEntityManager.exists(BestOfBreedEntity.class, bobRuleName);
    }

    public boolean isReadOnlyRule(String bobRuleName) throws Exception {
        checkIfValid(bobRuleName, "Rule name can't be empty");

        BestOfBreedEntity bestOfBreedEntity = consolidationRuleEntityManager.getRuleByName(BestOfBreedEntity.class, bobRuleName, false, "AMM.Best of Breed Rules Management");

        return bestOfBreedEntity.isReadOnly();
    }

    /**
     * Stamps a new rule: sets the name, records the logged-in user as creator, and uses one
     * timestamp for both createdOn and lastEdited so they start equal.
     */
    public void setBestOfBreedEntity(BestOfBreedEntity bestOfBreedEntity, String bobRuleName) {

        checkIfEmpty(bobRuleName, "Rule name can't be empty");

        bestOfBreedEntity.setName(bobRuleName);

        bestOfBreedEntity.setCreatedBy(productSecurityManager.getCurrentLoggedInUsername());

        long currentDate = new Date().getTime();

        bestOfBreedEntity.setCreatedOn(currentDate);

        bestOfBreedEntity.setLastEdited(currentDate);

    }

    /**
     * Delegates to the security manager with the rule name and the same label used for the storage
     * calls.
     */
    public boolean hasPermission(String bobRuleName, ProductSecurityPermission permission) {

        checkIfValid(bobRuleName, "Rule name can't be empty");

        return productSecurityManager.hasPermission(bobRuleName, "AMM.Best of Breed Rules Management", permission);
    }

    /**
     * Imports a rule whose rule objects are set but whose JSON fields may not be. The template
     * rule set is optional, and its JSON is left unchanged when it is absent. A null entity or a
     * missing Best of Breed rule set is reported as a bad-request error.
     */
    public void importBobRule(BestOfBreedEntity bestOfBreedEntity, boolean updateIfExists) throws Exception {

        if(null != bestOfBreedEntity) {

            if(null != bestOfBreedEntity.getTemplateRules()) {
                bestOfBreedEntity.setTemplateRulesAsJson(convertObjectToJsonString(bestOfBreedEntity.getTemplateRules()));
            }

            if(null != bestOfBreedEntity.getBestOfBreedRules()) {
                bestOfBreedEntity.setBestOfBreedRulesAsJson(convertObjectToJsonString(bestOfBreedEntity.getBestOfBreedRules()));

                // With updateIfExists, an existing rule is overwritten (unless it is read-only) or
                // a new one is created; without it, creation is attempted whether or not the name
                // is taken.
                if(updateIfExists) {
                    addOrUpdateBobRule(bestOfBreedEntity);
                } else {
                    setBestOfBreedEntity(bestOfBreedEntity, bestOfBreedEntity.getName());
                    consolidationRuleEntityManager.createRule(bestOfBreedEntity, bestOfBreedEntity.getName(), "AMM.Best of Breed Rules Management");
                }

            } else {
                throw new ConsolidationRulePersistenceException(MatchingServicesResponseCodes.ERROR_CODE_BAD_REQUEST, "Rule with name [" + bestOfBreedEntity.getName() + "] can't be imported because of invalid rule definition.");
            }
        } else {
            throw new ConsolidationRulePersistenceException(MatchingServicesResponseCodes.ERROR_CODE_BAD_REQUEST, "Rule can't be imported because of invalid rule definition.");
        }
    }

    /**
     * Chooses update or create by name; an existing read-only rule makes the update path throw.
     */
    @Transactional
    public void addOrUpdateBobRule(BestOfBreedEntity bestOfBreedEntity) throws Exception {

        checkIfEmpty(bestOfBreedEntity.getName(), "Rule name can't be empty");

        if(consolidationRuleEntityManager.exists(BestOfBreedEntity.class, bestOfBreedEntity.getName())) {
            BestOfBreedEntity existingBestOfBreedEntity = consolidationRuleEntityManager.getRuleByName(BestOfBreedEntity.class, bestOfBreedEntity.getName(), false, "AMM.Best of Breed Rules Management");

            updateBestOfBreedRule(existingBestOfBreedEntity, bestOfBreedEntity);
        } else {
            setBestOfBreedEntity(bestOfBreedEntity, bestOfBreedEntity.getName());
            consolidationRuleEntityManager.createRule(bestOfBreedEntity, bestOfBreedEntity.getName(), "AMM.Best of Breed Rules Management");
        }
    }
}
