/*
 * Manages parser domains and keeps one product-security entity per domain id in step with the
 * domains held by the data source. initialize parses six bundled domain XML resources as base
 * domains. It then registers the security type with CREATE, READ, WRITE and DELETE and creates an
 * entity for each base domain. getDomains, listDomains and exportDomain require READ on every
 * stored domain, while the single-id lookups check only the requested domain and skip the check
 * when it is read-only. setDomains and importDomain decide between CREATE, WRITE and DELETE checks
 * by comparing incoming ids with stored ones.
 */
package com.g1.component.datasight.openparser.configuration.impl;

import com.g1.component.datasight.openparser.configuration.DomainConfigurationManager;
import com.g1.component.datasight.openparser.configuration.OpenParserConfigurationException;
import com.g1.component.datasight.openparser.domain.DomainDescriptor;
import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.domain.Domain;
import com.g1.component.openparser.domain.DomainBuilder;
import com.g1.component.openparser.domain.DomainDataSource;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;
import com.pb.spectrum.matching.SecurityConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Transactional;
import org.xml.sax.SAXException;

public class DomainConfigurationManagerImpl implements DomainConfigurationManager, SecurityConstants
{
	
	private static final String DOMAIN_SECURITY_TYPE = "Matching.Open Parser Domains"; 

	private DomainDataSource domainDataSource;
	private ProductSecurityManager productSecurityManager;
	
	private DomainBuilder domainBuilder;

	/**
	 * Resource names are resolved relative to this class's package by loadDomain.
	 */
	private static final String[] PREDEFINED_DOMAINS = {
			"name parsing - business names.dom.xml",
			"name parsing - natural order conjoined personal names.dom.xml",
			"name parsing - natural order personal names.dom.xml",
			"name parsing - reverse order conjoined personal names.xml",
			"name parsing - reverse order personal names.dom.xml",
			"personal and business names.dom.xml", };

	public DomainConfigurationManagerImpl()
	{
		super();
	}

	public void setDomainDataSource(DomainDataSource dataSource)
	{
		this.domainDataSource = dataSource;
	}
	
	public void setProductSecurityManager(ProductSecurityManager securityMgr)
	{
		this.productSecurityManager = securityMgr;
	}
	
	public void setDomainBuilder(DomainBuilder builder)
	{
		this.domainBuilder = builder;
	}

	
	
	@Transactional
	public void initialize() throws ParserConfigurationException,
			SAXException, IOException, OpenParserException
	{
		List<Domain> domains = new ArrayList<Domain>();
		for (String name : PREDEFINED_DOMAINS)
		{
			// All resources are parsed before anything is stored, so one failing load leaves the
			// base domains untouched.
			Domain domain = this.loadDomain(name);
			domains.add(domain);
		}
		this.domainDataSource.setBaseDomains(domains);
		
		this.productSecurityManager.registerControlledEntityType(DOMAIN_SECURITY_TYPE,
				new ProductSecurityPermission[] { ProductSecurityPermission.CREATE, ProductSecurityPermission.READ,
						ProductSecurityPermission.WRITE, ProductSecurityPermission.DELETE});
		
		for(Domain domain : domains)
			this.productSecurityManager.createControlledEntity(DOMAIN_SECURITY_TYPE, domain.getId());

	}

	@Override
	public Collection<Domain> getDomains() throws OpenParserException
	{
		try
		{
			// Every stored domain must pass READ before anything is returned; the data source is
			// then queried a second time for the collection actually returned.
			for(Domain domain : domainDataSource.getDomains())
				this.productSecurityManager.checkPermission(domain.getId(), DOMAIN_SECURITY_TYPE, ProductSecurityPermission.READ);
			return this.domainDataSource.getDomains();
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Checked exceptions are wrapped in OpenParserException, not the configuration
			// exception used by the write methods.
			throw new OpenParserException(e);
		}
	}
	
	@Override
	@Transactional
	public void setDomains(Collection<Domain> domains) throws OpenParserConfigurationException
	{
		try
		{
			List<String> existingIds = new ArrayList<String>();
			List<String> domainIds = new ArrayList<String>();
			for(Domain domain : domainDataSource.getDomains())
			{
				this.productSecurityManager.checkPermission(domain.getId(), DOMAIN_SECURITY_TYPE, ProductSecurityPermission.READ);
				existingIds.add(domain.getId());
			}
			
			// A null argument is treated as empty, so every existing domain is then scheduled for
			// deletion.
			for(Domain domain : domains == null ? Collections.<Domain>emptyList() : domains)
			{
				domainIds.add(domain.getId());
				// Diff of old and new ids: with existing A, B and incoming B, C, C gets a CREATE
				// check and a new entity, A gets a DELETE check and loses its entity, and B is
				// left alone.
				if(!existingIds.contains(domain.getId()))
				{
					// CREATE is checked with a null entity name because the domain has no entity
					// yet.
					this.productSecurityManager.checkPermission(null, DOMAIN_SECURITY_TYPE, ProductSecurityPermission.CREATE);
					this.productSecurityManager.createControlledEntity(DOMAIN_SECURITY_TYPE, domain.getId());
				}
			}
			for(String existingId : existingIds)
			{
				if(!domainIds.contains(existingId))
				{
					this.productSecurityManager.checkPermission(existingId, DOMAIN_SECURITY_TYPE, ProductSecurityPermission.DELETE);
					this.productSecurityManager.deleteControlledEntity(DOMAIN_SECURITY_TYPE, existingId);
				}
			}
				
			// Storage happens only after every permission check above has passed; the original
			// argument, possibly null, is handed on unchanged.
			this.domainDataSource.setDomains(domains);
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new OpenParserConfigurationException(e);
		}
	}

	@Override
	@Transactional
	public Domain importDomain(String domainXML)
			throws OpenParserConfigurationException
	{
		try
		{
			// Parsing comes first because the permission needed depends on the id found in the
			// XML.
			Domain domain = this.domainBuilder.unmarshallDomain(new StringReader(
							domainXML));
			boolean domainExists = false;
			for(Domain existing : domainDataSource.getDomains())
			{
				if(StringUtils.equals(domain.getId(), existing.getId())){
					domainExists = true;
					// Updating a stored domain requires WRITE on that domain's entity.
					this.productSecurityManager.checkPermission(existing.getId(), DOMAIN_SECURITY_TYPE, ProductSecurityPermission.WRITE);
				}
			}
			
			if(!domainExists)
			{
				this.productSecurityManager.checkPermission(null, DOMAIN_SECURITY_TYPE, ProductSecurityPermission.CREATE);
				
			}
			
			// Runs for both new and existing ids; the domain is stored only after the entity call
			// returns.
			this.productSecurityManager.createControlledEntity(DOMAIN_SECURITY_TYPE, domain.getId());
			this.domainDataSource.setDomain(domain);
			return domain;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new OpenParserConfigurationException(e);
		}
	}
	
	
	@Override
	public String exportDomain(String domainID) throws OpenParserConfigurationException
	{
		
		try
		{

			// READ is required on all stored domains, not just the one exported.
			for(Domain domain : domainDataSource.getDomains())
				this.productSecurityManager.checkPermission(domain.getId(), DOMAIN_SECURITY_TYPE, ProductSecurityPermission.READ);
		
			Domain domain = this.domainDataSource.getDomain(domainID);
			String domainXML = null;
			if(domain != null)
			{
				StringWriter writer = new StringWriter();
				domainBuilder.marshall(writer, domain);
				domainXML = writer.getBuffer().toString();
			}
			// Null when the id is not found rather than an exception.
			return domainXML;
		}
		catch (Exception e)
		{
			// Every exception, runtime ones included, is wrapped here.
			throw new OpenParserConfigurationException(e);
		}
	}
	
	private Domain loadDomain(String name)
			throws ParserConfigurationException, SAXException, IOException
	{
		// Decodes with the builder's encoding, matching how the XML is read back elsewhere.
		InputStream input = getClass().getResourceAsStream(name);
		return domainBuilder
				.unmarshallDomain(new InputStreamReader(
						input, domainBuilder.getEncoding()));
	}

	@Override
	public Collection<DomainDescriptor> listDomains() throws OpenParserException
	{
		try
		{
			for(Domain domain : domainDataSource.getDomains())
				this.productSecurityManager.checkPermission(domain.getId(), DOMAIN_SECURITY_TYPE, ProductSecurityPermission.READ);
			Collection<DomainDescriptor> domainDescriptors = new ArrayList<DomainDescriptor>(); 
				// The list is built only after all READ checks pass, so a denial returns no
				// partial result.
				for(Domain domain : this.domainDataSource.getDomains())
				{
					DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
					domainDescriptors.add(domainDescriptor);
				}
			return domainDescriptors;
		}
		catch (Exception e)
		{
			throw new OpenParserException(e);
		}
	}
	
	@Override
	public Collection<String> listCulturesForDomain(String domainId)
			throws OpenParserException
	{
		try
		{
			Domain domain = domainDataSource.getDomain(domainId);
			if(domain != null && !domain.isReadOnly())
				this.productSecurityManager.checkPermission(domainId, DOMAIN_SECURITY_TYPE, ProductSecurityPermission.READ);
			// The culture ids are the keys of the domain's grammar map. For an id the data source
			// doesn't find, this call throws, and the catch wraps it in OpenParserException.
			return domain.getGrammars().keySet();
		}
		catch (Exception e)
		{
			throw new OpenParserException(e);
		}
	}
	
	@Override
	public DomainDescriptor getDomainById(String domainId)
			throws OpenParserException
	{
		try
		{
			Domain domain = domainDataSource.getDomain(domainId);
			if(domain != null && !domain.isReadOnly())
				this.productSecurityManager.checkPermission(domainId, DOMAIN_SECURITY_TYPE, ProductSecurityPermission.READ);
			// Unlike listCulturesForDomain, an unknown id yields null here because
			// getDomainDescriptor tolerates null.
			return getDomainDescriptor(domain);
		}
		catch (Exception e)
		{
			throw new OpenParserException(e);
		}
	}
	
	
	/**
	 * Copies id, description, read-only flag and the grammar-map keys as cultures; returns null
	 * for a null domain.
	 */
	private DomainDescriptor getDomainDescriptor(Domain domain)
	{
		DomainDescriptor domainDescriptor = null;
		if (domain != null)
		{
			domainDescriptor = new DomainDescriptor();
			domainDescriptor.setId(domain.getId());
			domainDescriptor.setDescription(domain.getDescription());
			domainDescriptor.setReadOnly(domain.isReadOnly());
			domainDescriptor.setCultures(domain.getGrammars().keySet());
		}
		return domainDescriptor;
	}
}
