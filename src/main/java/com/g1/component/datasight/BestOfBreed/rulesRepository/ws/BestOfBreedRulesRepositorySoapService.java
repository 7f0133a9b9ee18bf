/*
 * Declares the SOAP operations for best-of-breed rules: fetching one or all rules, listing rule
 * names, creating and updating from XML configuration keyed by rule name, deleting, and querying
 * existence, read-only status and modify permission. Every operation declares Exception, so
 * failures reach callers as SOAP faults rather than codes.
 */
package com.g1.component.datasight.BestOfBreed.rulesRepository.ws;

import com.g1.component.datasight.BestOfBreed.rulesRepository.BestOfBreedEntity;

import java.util.List;

import javax.jws.WebService;

@WebService
public interface BestOfBreedRulesRepositorySoapService { 
	
    public BestOfBreedEntity getBobRule(String bobRuleName) throws Exception ;  
    
    public List<BestOfBreedEntity> getBobRules() throws Exception ;
    
    public List<String> listBobRuleNames() throws Exception ;
    
    public String createBobRule(String ruleConfigurationXml, String bobRuleName) throws Exception ;
    
    public String updateBobRule(String ruleConfigurationXml, String bobRuleName) throws Exception ;
    
    public boolean exists(String bobRuleName) throws Exception;
    
    public boolean isReadOnlyRule(String bobRuleName) throws Exception;
    
    public String deleteBobRule(String bobRuleName) throws Exception;
    
    public boolean hasModifyPermission(String bobRuleName)  throws Exception;
  
}
