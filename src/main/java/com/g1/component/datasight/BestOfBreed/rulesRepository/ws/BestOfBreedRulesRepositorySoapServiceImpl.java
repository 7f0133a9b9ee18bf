/*
 * Implements the SOAP rule contract by forwarding each call to an injected
 * BobRulesRepositorySoapManager, which setRulesRepositoryManager must supply before the first
 * request. Each method prints the stack trace of any failure and rethrows the same exception, so
 * callers see the manager's original exception type. Create, update and delete return SUCCESS only
 * after the manager call returns normally. Lookups pass the manager's result straight through.
 */
package com.g1.component.datasight.BestOfBreed.rulesRepository.ws;

import com.g1.component.datasight.BestOfBreed.rulesRepository.BestOfBreedEntity;
import com.g1.component.datasight.BestOfBreed.rulesRepository.BobRulesRepositorySoapManager;
import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.security.ProductSecurityPermission;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebService;

@Manager
@WebService(serviceName = "BestOfBreedRulesRepositorySoapService", endpointInterface = "com.g1.component.datasight.BestOfBreed.rulesRepository.ws.BestOfBreedRulesRepositorySoapService")
public class BestOfBreedRulesRepositorySoapServiceImpl
		implements BestOfBreedRulesRepositorySoapService {

	/**
	 * Null until the setter runs; a missing manager surfaces as a NullPointerException, logged and
	 * rethrown like any other failure.
	 */
	private BobRulesRepositorySoapManager rulesRepositoryManager;
	
	/**
	 * The only string create, update and delete return; failures are thrown instead of returned.
	 */
	public static final String SUCCESS = "Success";

	@Override
	@WebMethod
	public BestOfBreedEntity getBobRule(String bobRuleName) throws Exception {
		try {
			return rulesRepositoryManager.getBobRuleAsXml(bobRuleName);
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing the caught Exception unwrapped is allowed because the method declares
			// throws Exception.
			throw e;
		}
	}

	@Override
	public List<BestOfBreedEntity> getBobRules() throws Exception {
		try {
			return rulesRepositoryManager.getBobRulesAsXml();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public List<String> listBobRuleNames() throws Exception {
		try {
			// Names come from listBobNonTemplateRuleNames, a different manager call from the one
			// getBobRules uses.
			return rulesRepositoryManager.listBobNonTemplateRuleNames();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public String createBobRule(String ruleConfigurationXml, String bobRuleName)
			throws Exception {
		try {
			rulesRepositoryManager.createBestOfBreedRuleFromXml(
					ruleConfigurationXml, bobRuleName);
			return SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public String updateBobRule(String ruleConfigurationXml, String bobRuleName)
			throws Exception {
		try {
			rulesRepositoryManager.updateBestOfBreedRuleFromXml(
					ruleConfigurationXml, bobRuleName);
			return SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public String deleteBobRule(String bobRuleName) throws Exception {
		try {
			rulesRepositoryManager.deleteBestOfBreedRule(bobRuleName);
			return SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public boolean exists(String bobRuleName) throws Exception {
		try {
			return rulesRepositoryManager.exists(bobRuleName);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public boolean isReadOnlyRule(String bobRuleName) throws Exception {
		try {
			return rulesRepositoryManager.isReadOnlyRule(bobRuleName);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	@Override
	public boolean hasModifyPermission(String bobRuleName)  throws Exception {
		try {
			// Only WRITE is checked, for the named rule; hasModifyPermission maps to this single
			// permission.
			return rulesRepositoryManager.hasPermission(bobRuleName, ProductSecurityPermission.WRITE);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public BobRulesRepositorySoapManager getRulesRepositoryManager() {
		return rulesRepositoryManager;
	}

	/**
	 * Must be called before the service handles requests.
	 */
	public void setRulesRepositoryManager(
			BobRulesRepositorySoapManager rulesRepositoryManager) {
		this.rulesRepositoryManager = rulesRepositoryManager;
	}
}
