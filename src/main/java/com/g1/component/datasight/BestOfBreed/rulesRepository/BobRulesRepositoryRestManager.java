/*
 * Adds JSON entry points on top of the base manager. A JSON rule configuration is parsed into a
 * BestOfBreedEntity, its rule objects are serialized into the persisted JSON fields, and metadata
 * is stamped. The entity is then created, or used to update the stored rule.
 */
package com.g1.component.datasight.BestOfBreed.rulesRepository;

import com.g1.component.datasight.BestOfBreed.runtime.BobRulesRepositoryManagerProvider;

public class BobRulesRepositoryRestManager extends BobRulesRepositoryManager implements BobRulesRepositoryManagerProvider {

    /**
     * Relies on createBestOfBreedEntityFromJson for validation and stamping; the name argument,
     * not any name inside the JSON, becomes the id.
     */
    public void createBestOfBreedRuleFromJson(String ruleConfigurationJson, String bobRuleName) throws Exception{

        BestOfBreedEntity bestOfBreedEntity = createBestOfBreedEntityFromJson(ruleConfigurationJson, bobRuleName);

        consolidationRuleEntityManager.createRule(bestOfBreedEntity, bobRuleName, "AMM.Best of Breed Rules Management");

    }

    public BestOfBreedEntity createBestOfBreedEntityFromJson(String ruleConfigurationJson, String bobRuleName) throws Exception {

        checkIfValid(bobRuleName, "Rule name can't be empty");
        checkIfEmpty(ruleConfigurationJson, "Parameter ruleConfigurationJson can't be empty");

        BestOfBreedEntity bestOfBreedEntity = convertJsonToObject(ruleConfigurationJson, BestOfBreedEntity.class);

        bestOfBreedEntity.setTemplateRulesAsJson(convertObjectToJsonString(bestOfBreedEntity.getTemplateRules()));

        bestOfBreedEntity.setBestOfBreedRulesAsJson(convertObjectToJsonString(bestOfBreedEntity.getBestOfBreedRules()));

        // Overrides any name, creator or timestamps present in the parsed JSON.
        setBestOfBreedEntity(bestOfBreedEntity, bobRuleName);

        return bestOfBreedEntity;
    }

    /**
     * Looks up the stored rule before parsing; the update then restores its creator and creation
     * time over the freshly stamped ones and refuses a read-only rule.
     */
    public void updateBestOfBreedRuleFromJson(String ruleConfigurationJson, String bobRuleName) throws Exception {

        checkIfValid(bobRuleName, "Rule name can't be empty");

        BestOfBreedEntity existingBestOfBreedEntity = consolidationRuleEntityManager.getRuleByName(BestOfBreedEntity.class, bobRuleName, false, "AMM.Best of Breed Rules Management");

        BestOfBreedEntity updatedBestOfBreedEntity = createBestOfBreedEntityFromJson(ruleConfigurationJson, bobRuleName);

        updateBestOfBreedRule(existingBestOfBreedEntity, updatedBestOfBreedEntity);
    }

}
