/*
 * Adds XML entry points on top of the base manager. On output, each entity's JSON is turned back
 * into rule objects, and each set is wrapped in a consolidation settings model: the template as
 * Primary, Best of Breed as BestComposite. The pair is rendered as one configuration XML into
 * ruleXml. On input, the XML is parsed and validated by BestOfBreedSettings, and the resulting
 * rule sets are serialized to JSON and stamped before create or update. Read-only rules are left
 * out of both listings.
 */
package com.g1.component.datasight.BestOfBreed.rulesRepository;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.g1.component.consolidation.ConsolidationRules;
import com.g1.component.consolidation.api.settings.ConsolidationType;
import com.g1.component.datasight.BestOfBreed.BestOfBreedSettings;
import com.g1.component.datasight.consolidation.xml.ObjectToXml;
import com.g1.component.datasight.consolidation.xml.model.ConsolidationConfigurationXmlModel;
import com.g1.component.datasight.consolidation.xml.model.ConsolidationSettingsXmlModel;
import com.g1.component.datasight.consolidation.xml.model.RuleDataXmlModel;
import com.g1.dcg.stage.ValidationResults;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BobRulesRepositorySoapManager extends BobRulesRepositoryManager {

    /**
     * Returns null if any step throws; the exception is only printed, so callers see a null
     * ruleXml rather than an error.
     */
    public String createRuleXmlAsString(BestOfBreedEntity bestOfBreedEntity, String ruleName) {

        String ruleConfigXml = null;

        try {

            // Re-parses from the stored JSON so that the XML reflects the persisted state, even
            // when the objects were already filled.
            bestOfBreedEntity.setTemplateRules(convertJsonToObject(bestOfBreedEntity.getTemplateRulesAsJson(), ConsolidationRules.class));

            bestOfBreedEntity.setBestOfBreedRules(convertJsonToObject(bestOfBreedEntity.getBestOfBreedRulesAsJson(), ConsolidationRules.class));


            ConsolidationSettingsXmlModel consolidationSettingsForTemplateRules = getConsolidationSettingsXmlModel(bestOfBreedEntity.getTemplateRules(), ConsolidationType.Primary);

            ConsolidationSettingsXmlModel consolidationSettingsForBobRules = getConsolidationSettingsXmlModel(bestOfBreedEntity.getBestOfBreedRules(), ConsolidationType.BestComposite);

            List<ConsolidationSettingsXmlModel> consolidationSettingsXmlModelList = new ArrayList<ConsolidationSettingsXmlModel>();

            // The list order is template settings first, then Best of Breed settings.
            consolidationSettingsXmlModelList.add(consolidationSettingsForTemplateRules);

            consolidationSettingsXmlModelList.add(consolidationSettingsForBobRules);

            ruleConfigXml = ObjectToXml.createXmlFromSettings(new ConsolidationConfigurationXmlModel(new RuleDataXmlModel(ruleName, false), consolidationSettingsXmlModelList), ConsolidationConfigurationXmlModel.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ruleConfigXml;
    }

    /**
     * Loads through getBobRule and attaches the XML; ruleXml is null if rendering failed.
     */
    public BestOfBreedEntity getBobRuleAsXml(String bobRuleName) throws JsonProcessingException {
        BestOfBreedEntity bestOfBreedEntity = getBobRule(bobRuleName);

        bestOfBreedEntity.setRuleXml(createRuleXmlAsString(bestOfBreedEntity, bobRuleName));

        return bestOfBreedEntity;
    }

    /**
     * Read-only rules are filtered out before XML is built, so the result lists only editable
     * rules.
     */
    public List<BestOfBreedEntity> getBobRulesAsXml() throws JsonProcessingException {

        List<BestOfBreedEntity> bobEntitiesWithoutTemplateRules = getBobRules().stream().filter(bobEntity -> !bobEntity.isReadOnly()).collect(Collectors.toList());

        if(null != bobEntitiesWithoutTemplateRules) {

            for(BestOfBreedEntity bestOfBreedEntity: bobEntitiesWithoutTemplateRules) {
                bestOfBreedEntity.setRuleXml(createRuleXmlAsString(bestOfBreedEntity, bestOfBreedEntity.getName()));
            }
        }

        return bobEntitiesWithoutTemplateRules;
    }

    public void createBestOfBreedRuleFromXml(String ruleConfigurationXml, String bobRuleName) throws Exception{

        BestOfBreedEntity bestOfBreedEntity = createBestOfBreedEntityFromXml(ruleConfigurationXml, bobRuleName);

        consolidationRuleEntityManager.createRule(bestOfBreedEntity, bobRuleName, "AMM.Best of Breed Rules Management");
    }

    /**
     * Builds a fresh entity from validated XML; readOnly starts false, and only the two rule sets
     * come from the XML.
     */
    public BestOfBreedEntity createBestOfBreedEntityFromXml(String ruleConfigurationXml, String bobRuleName) throws Exception {

        checkIfValid(bobRuleName, "Rule name can't be empty");
        checkIfEmpty(ruleConfigurationXml, "Parameter ruleConfigurationXml can't be empty");

        BestOfBreedSettings bestOfBreedSettings = new BestOfBreedSettings();

        ValidationResults validationResults = bestOfBreedSettings.initialize(ruleConfigurationXml);

        // A null result is taken as success; a failed validation is raised as a plain Exception
        // carrying the results text.
        if(null != validationResults && !validationResults.isSuccess()) {
            throw new Exception(validationResults.toString());
        }

        BestOfBreedEntity bestOfBreedEntity  = new BestOfBreedEntity();

        bestOfBreedEntity.setBestOfBreedRules(bestOfBreedSettings.getBestOfBreedRules());

        bestOfBreedEntity.setTemplateRules(bestOfBreedSettings.getTemplateRules());

        // The JSON strings are what gets persisted, so they must be set from the parsed rule
        // objects before the entity is stored.
        bestOfBreedEntity.setTemplateRulesAsJson(convertObjectToJsonString(bestOfBreedEntity.getTemplateRules()));

        bestOfBreedEntity.setBestOfBreedRulesAsJson(convertObjectToJsonString(bestOfBreedEntity.getBestOfBreedRules()));

        setBestOfBreedEntity(bestOfBreedEntity, bobRuleName);

        return bestOfBreedEntity;
    }

    /**
     * Fetches the stored rule first. Its creator and creation time then replace the ones stamped
     * on the parsed entity, and a read-only rule is refused.
     */
    public void updateBestOfBreedRuleFromXml(String ruleConfigurationXml, String bobRuleName) throws Exception {

        checkIfValid(bobRuleName, "Rule name can't be empty");

        BestOfBreedEntity existingBestOfBreedEntity = consolidationRuleEntityManager.getRuleByName(BestOfBreedEntity.class, bobRuleName, false, "AMM.Best of Breed Rules Management");

        BestOfBreedEntity updatedBestOfBreedEntity = createBestOfBreedEntityFromXml(ruleConfigurationXml, bobRuleName);

        updateBestOfBreedRule(existingBestOfBreedEntity, updatedBestOfBreedEntity);
    }

    /**
     * Names of all rules that are not read-only, matching the filter in getBobRulesAsXml.
     */
    public List<String> listBobNonTemplateRuleNames() {

        List<String> bobRuleNames = new ArrayList<String>();

        List<BestOfBreedEntity> bobEntitiesWithNonTemplateRules = consolidationRuleEntityManager.getRules(BestOfBreedEntity.class)
                .stream().filter(bobEntity -> !bobEntity.isReadOnly()).collect(Collectors.toList());

        if(null != bobEntitiesWithNonTemplateRules) {
            for(BestOfBreedEntity bestOfBreedEntity: bobEntitiesWithNonTemplateRules) {
                bobRuleNames.add(bestOfBreedEntity.getName());
            }
        }

        return bobRuleNames;
    }
}
