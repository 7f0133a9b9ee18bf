package com.g1.component.datasight.openparser.runtime.impl;

import com.g1.component.datasight.openparser.runtime.DomainRuntimeManager;
import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.domain.Domain;
import com.g1.component.openparser.domain.DomainDataSourceProvider;
import com.g1.component.openparser.domain.Grammar;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Domain runtime manager implementation.
 *
 */
public class DomainRuntimeManagerImpl implements DomainRuntimeManager {
	private DomainDataSourceProvider domainDataSourceProvider;
	
	/**
	 * Set the domain data source provider.
	 * 
	 * @param dataSource Domain data source provider.
	 */
	public void setDomainDataSourceProvider(
			DomainDataSourceProvider dataSource) {
		this.domainDataSourceProvider = dataSource;
	}

	/**
	 * Initialize.
	 */
	public void initialize() {
		// Nothing to do always get domain from data source.
	}
	
	/**
	 * Get a grammar for the specified domain and culture.
	 * 
	 * @param domain The domain 
	 * @param culture The culture.
	 * @return The grammar.
	 * @throws OpenParserException
	 */
	public Grammar getGrammar(String domain, String culture) throws OpenParserException {		
		try {
			Grammar grammar = null;
			Domain domainObj = this.getDomain(domain);
			
			if(domainObj != null)
				grammar = this.getGrammar(domainObj, (culture != null? culture.toLowerCase() : null));
			
			return grammar;
		}
		catch(RuntimeException re) {
			// rethrow as to not wrap the runtime exception.
			throw re;
		}
		catch(Exception e) {
			throw new OpenParserException(e);
		}
	}
	
	/**
	 * Falls back one level from the full culture tag to the part before the first '-'. A tag
	 * without '-' falls back to the empty string, which is the last lookup. For example "en-us"
	 * tries "en-us", then "en", then "". A tag with two hyphens, such as "en-us-x", tries
	 * "en-us-x" and then "en".
	 */
	private Grammar getGrammar(Domain domain, String culture) {
		Grammar grammar = domain.getGrammars().get(culture);

		if(grammar == null && culture != null && culture.length() > 0) {
			int pos = culture.indexOf('-');					
			grammar = this.getGrammar(domain, culture.substring(0, (pos < 0? 0 : pos)));
		}
		
		return grammar;
	}
	
	/**
	 * Reloads the domain list from the provider on every call and returns the first domain whose
	 * id matches exactly, with case counted. It returns null when nothing matches.
	 */
	private Domain getDomain(String domainName) throws ParserConfigurationException, SAXException, IOException
	{
		Domain domain = null;
		
		Collection<Domain> domainCollection = this.domainDataSourceProvider
				.getDomains();
		if (domainCollection != null) {
			for (Iterator iterator = domainCollection.iterator(); iterator
					.hasNext();) {
				Domain currentDomain = (Domain) iterator.next();
				if (currentDomain.getId().equals(domainName)) {
					domain = currentDomain;
					break;
				}
			}
		}
		return domain;
	}



}
