package com.g1.component.datasight.openparser.runtime;

import com.g1.component.datasight.openparser.OpenParserSettings;
import com.g1.component.datasight.openparser.runtime.impl.GrammarMerger;
import com.g1.component.openparser.culture.Culture;
import com.g1.component.openparser.domain.Grammar;
import com.g1.component.openparser.syntaxChecker.SyntaxChecker;
import com.g1.component.util.validation.ValidationException;
import com.g1.dcg.manager.Manager;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Open parser runtime manager service.
 * 
 */
@WebService(serviceName = "OpenParserRuntimeManagerService")
@Manager
public class OpenParserRuntimeManagerService {
	private static final Log log = LogFactory.getLog(OpenParserRuntimeManagerService.class);
	private DomainRuntimeManager domainRuntimeManager = null;
	private CultureRuntimeManager cultureRuntimeManager = null;
	private GrammarMerger merger = new GrammarMerger();
	
	/**
	 * Set the domain runtime manager.
	 * 
	 * @param domainManager Domain runtime manager.
	 */
	@WebMethod(exclude = true)
	public void setDomainRuntimeManager(DomainRuntimeManager domainManager) {
		this.domainRuntimeManager = domainManager;
	}

	/**
	 * Set the culture runtime manager.
	 * 
	 * @param cultureManager The culture runtime manager.
	 */
	@WebMethod(exclude = true)
	public void setCultureRuntimeManager(
			CultureRuntimeManager cultureManager) {
		this.cultureRuntimeManager = cultureManager;
	}

	/**
	 * Validates the settings for a regular expression.
	 * 
	 * @param settingsXML The settings XML.
	 * @return The error messages, null indicates success.
	 */
	public String validateRegularExpression(
			@WebParam(name = "settingsXML") String settingsXML) {
		// A null expression skips the checker, so this returns null; settings that fail to
		// parse raise an exception instead.
		String expression = getRegularExpression(settingsXML);
		String results = null;
		
		if (log.isDebugEnabled()) {
			log.debug("validateRegularExpression: expression=\"" + expression + "\"");
		}
		
		if (expression != null) {
			SyntaxChecker syntaxChecker = new SyntaxChecker();
			results = syntaxChecker.validateRegularExpression(expression);
		}
		
		if (log.isDebugEnabled()) {
			log.debug("validateRegularExpression:" + results);
		}

		return results;
	}

	/**
	 * Validate the settings for a partial Open Parser grammar.
	 * 
	 * @param settingsXML The settings XML.
	 * @return The error messages, null indicated success.
	 */
	public String validatePartialGrammar(
			@WebParam(name = "settingsXML") String settingsXML) {
		String grammar = getGrammar(settingsXML);
		String results = null;
		
		if (grammar != null) {
			SyntaxChecker syntaxChecker = new SyntaxChecker();
			results = syntaxChecker.validatePartialGrammar(grammar);
		}

		if (log.isDebugEnabled()) {
			log.debug("validatePartialGrammar:" + results);
		}

		return results;
	}

	/**
	 * Validates the settings for a complete Open Parser grammar.
	 * 
	 * @param settingsXML Settings XML.
	 * @return Error messages, null indicates success.
	 */
	public String validateCompleteGrammar(
			@WebParam(name = "settingsXML") String settingsXML) {
		String grammar = getGrammar(settingsXML);
		String results = null;
		
		if (grammar != null) {
			SyntaxChecker syntaxChecker = new SyntaxChecker();
			results = syntaxChecker.validateCompleteGrammar(grammar);
		}

		if (log.isDebugEnabled()) {
			log.debug("validateCompleteGrammar:" + results);
		}
		
		return results;
	}

	/**
	 * Validate a cultured grammar.
	 * 
	 * @param settingsXML Settings XML.
	 * @return Error message, null indicated success.
	 */
	public String validateCulturedGrammar(
			@WebParam(name = "settingsXML") String settingsXML) {
		// Same check as validateCompleteGrammar, for each of a domain's ';'-separated default
		// cultures, as the stage builds a parser for each; the first error is answered.
		String results = null;
		
		String[] cultureIds = getDefaultCultures(settingsXML);
		
		for (int i = 0; results == null && i < cultureIds.length; i++) {
			if (cultureIds[i] != null && cultureRuntimeManager.getCulture(cultureIds[i]) == null) {
				results = new InvalidCultureCodeException(cultureIds[i]).getMessage();
			}
			else {
				String grammar = getGrammar(settingsXML, cultureIds[i]);
				
				if (grammar != null) {
					SyntaxChecker syntaxChecker = new SyntaxChecker();
					results = syntaxChecker.validateCompleteGrammar(grammar);
				}
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("validateCulturedGrammar:" + results);
		}
		
		return results;
	}
	
	/**
	 * Reads the grammar field of the settings as the expression. Any parse failure is logged and
	 * rethrown.
	 */
	private String getRegularExpression(String settingsXML) {
		String expression = null;
		
		try {
			OpenParserSettings settings = readSettings(settingsXML);
			expression = settings.getGrammar();
		}
		catch (Exception e) {
			log.error(e);
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		
		return expression;
	}
	
	/**
	 * A domain's ';'-separated default cultures; one null culture without a domain.
	 */
	private String[] getDefaultCultures(String settingsXML) {
		try {
			OpenParserSettings settings = readSettings(settingsXML);
			
			if (settings.getDomain() != null && settings.getDefaultCulture() != null) {
				return settings.getDefaultCulture().split(";");
			}
		}
		catch (Exception e) {
			log.error(e);
		}
		
		return new String[] { null };
	}
	
	/**
	 * The settings read from their XML; XML they cannot be read from throws.
	 */
	private static OpenParserSettings readSettings(String settingsXML) throws StageException, ValidationException {
		OpenParserSettings settings = new OpenParserSettings();
		ValidationResults results = settings.initialize(settingsXML);
		if (!results.isSuccess()) {
			throw new ValidationException(results.toString());
		}
		return settings;
	}
	
	private String getGrammar(String settingsXML) {
		return getGrammar(settingsXML, null);
	}
	
	/**
	 * With a domain set, the grammar comes from the domain manager and the culture from the given
	 * culture, or else the first of the default cultures. Otherwise the inline grammar is used,
	 * with its own culture if one is given.
	 */
	private String getGrammar(String settingsXML, String cultureId) {
		Grammar grammar;
		String grammarStr = null;
		
		try {
			OpenParserSettings settings = readSettings(settingsXML);
			String domain = settings.getDomain();
			Culture culture = null;

			if (domain != null) {
				// The ValidationException is caught below, logged and rethrown.
				if (settings.getDefaultCulture() == null) {
					throw new ValidationException("Must provide culture when specifying the domain");
				}
				// The default culture is a ';'-separated priority list.
				String defaultCulture = cultureId != null ? cultureId : settings.getDefaultCulture().split(";")[0];
				grammar = domainRuntimeManager.getGrammar(domain, defaultCulture);
				if (grammar == null) {
					throw new GrammarNotFoundException(domain, defaultCulture);
				}
				culture = cultureRuntimeManager.getCulture(defaultCulture);
			}
			else {
				grammar = new Grammar();
				grammar.setValue(settings.getGrammar());
				grammar.setCultureId(settings.getCulture());
				
				if (settings.getCulture() != null) {
					culture = cultureRuntimeManager.getCulture(settings.getCulture());
				}
			}
		
			grammarStr = merger.merge(grammar, culture);
		}
		catch (Exception e) {
			log.error(e);
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		
		return grammarStr;
	}
}
