/*
 * Abstract base for rule repository services that share a ConsolidationRuleEntityManager, an
 * ObjectMapper and a ProductSecurityManager, all set through setters. It gives subclasses helpers
 * to check rule names, convert objects to and from JSON, and turn ConsolidationRules into a
 * consolidation settings XML model. A failed name check throws BobRulePersistenceException. The
 * JSON writer and the XML builder print their errors instead of throwing, while
 * convertJsonToObject passes Jackson errors on to the caller.
 */
package com.g1.component.datasight.BestOfBreed.rulesRepository;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.component.consolidation.ConsolidationRules;
import com.g1.component.consolidation.api.settings.ConsolidationType;
import com.g1.component.datasight.BestOfBreed.rulesRepository.exception.BobRulePersistenceException;
import com.g1.component.datasight.consolidation.xml.IfExpressionData;
import com.g1.component.datasight.consolidation.xml.ObjectToXml;
import com.g1.component.datasight.consolidation.xml.model.ConsolidationSettingsXmlModel;
import com.pb.spectrum.api.security.ProductSecurityManager;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import javax.ws.rs.BadRequestException;

public abstract class RulesRepositoryManager {
    protected ConsolidationRuleEntityManager consolidationRuleEntityManager;
    protected ObjectMapper objectMapper;
    protected ProductSecurityManager productSecurityManager;

    public static final String RULE_NAME_EMPTY_ERROR = "Rule name can't be empty";

    /**
     * Null or whitespace-only values fail: for example, "   " trims to length 0. The exception
     * carries the caller's message.
     */
    public void checkIfEmpty(String value,String errorMessage) throws BadRequestException
    {
        if(null == value || value.trim().length() == 0) {
            throw new BobRulePersistenceException(errorMessage);
        }
    }

    /**
     * The empty check runs first, so matches never sees null. The pattern allows letters, digits,
     * underscore, hyphen and space, so "Rule_1 - copy" passes and "Rule.1" fails. A pattern
     * failure uses its own fixed message, not errMsg.
     */
    public void checkIfValid(String value,String errMsg){
        checkIfEmpty(value,errMsg);
        if(!value.matches("^[a-zA-Z0-9_\\- ]*$")){
            throw new BobRulePersistenceException("Enter valid value for rule name");
        }
    }
    /**
     * On an IOException the error is printed and the writer's current content is returned instead
     * of throwing.
     */
    public  <T> String convertObjectToJsonString(T object) {
        StringWriter strWr = new StringWriter();
        try {
            objectMapper.writeValue(strWr, object);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strWr.toString();
    }

    /**
     * A null input returns null without using the mapper. Enabling ACCEPT_SINGLE_VALUE_AS_ARRAY
     * changes the shared mapper for every later use, so a lone JSON value can fill an array or
     * collection property.
     */
    public  <T> T convertJsonToObject(String jsonString, Class<T> targetClass) throws JsonProcessingException {

        if (null != jsonString) {
            objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
            return objectMapper.readValue(jsonString, targetClass);
        }
        return null;
    }

    /**
     * Returns null when rules is null or empty, or when reading or building throws, since any
     * exception is printed and swallowed, so callers must handle null.
     */
    public ConsolidationSettingsXmlModel getConsolidationSettingsXmlModel(ConsolidationRules rules, ConsolidationType consolidationType) {
        ConsolidationSettingsXmlModel consolidationSettings = null;
        try {
            // The null test comes first, so size is never called on null.
            if (null != rules && rules.size() > 0) {
                List<IfExpressionData> ifExpressions = ObjectToXml.readRules(rules);
                consolidationSettings = ObjectToXml.populateConsolidationSettingsXmlModel(ifExpressions,consolidationType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return consolidationSettings;
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    public ProductSecurityManager getProductSecurityManager() {
        return productSecurityManager;
    }

    public void setProductSecurityManager(ProductSecurityManager productSecurityManager) {
        this.productSecurityManager = productSecurityManager;
    }

    public ConsolidationRuleEntityManager getConsolidationRuleEntityManager() {
        return consolidationRuleEntityManager;
    }

    public void setConsolidationRuleEntityManager(ConsolidationRuleEntityManager consolidationRuleEntityManager) {
        this.consolidationRuleEntityManager = consolidationRuleEntityManager;
    }
}
