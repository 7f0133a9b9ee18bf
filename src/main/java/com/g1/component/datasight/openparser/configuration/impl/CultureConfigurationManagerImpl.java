/*
 * Guards the single stored culture tree with product-security permissions on one controlled
 * entity. Storage is delegated to a culture data source and XML conversion to a culture builder.
 * initialize seeds a base culture from a bundled XML resource when none is stored. It then
 * registers the security type with READ and WRITE and creates the entity that every later
 * permission check names. Writes go through setCulture, which stores the culture and then
 * refreshes the runtime publisher.
 */
package com.g1.component.datasight.openparser.configuration.impl;

import com.g1.component.datasight.openparser.configuration.CultureConfigurationManager;
import com.g1.component.datasight.openparser.configuration.OpenParserConfigurationException;
import com.g1.component.datasight.openparser.runtime.CultureRuntimePublisher;
import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.culture.Culture;
import com.g1.component.openparser.culture.CultureBuilder;
import com.g1.component.openparser.culture.CultureDataSource;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;
import com.pb.spectrum.matching.SecurityConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.springframework.transaction.annotation.Transactional;
import org.xml.sax.SAXException;

public class CultureConfigurationManagerImpl implements CultureConfigurationManager, SecurityConstants
{

	/**
	 * the product security entity type under which the culture entry is controlled
	 */
	private static final String CULTURE_SECURITY_TYPE = "Matching.Open Parser Cultures";
	/**
	 * the name of the object being created within the security type
	 */
	private static final String CULTURE_NAME = "open_parser_culture_entry";

	/**
	 * Collaborators are injected through the setters below and none is null-checked, so an unset
	 * one fails at its first use.
	 */
	private CultureDataSource cultureDataSource;
	private CultureRuntimePublisher cultureRuntimePublisher;
	private ProductSecurityManager productSecurityManager;
	private CultureBuilder cultureBuilder;

	public CultureConfigurationManagerImpl()
	{
		super();
	}

	public void setCultureDataSource(CultureDataSource dataSource)
	{
		this.cultureDataSource = dataSource;
	}

	public void setCultureRuntimePublisher(CultureRuntimePublisher cultureRuntimePublisher)
	{
		this.cultureRuntimePublisher = cultureRuntimePublisher;
	}

	public void setProductSecurityManager(ProductSecurityManager securityMgr)
	{
		this.productSecurityManager = securityMgr;
	}

	public void setCultureBuilder(CultureBuilder builder)
	{
		this.cultureBuilder = builder;
	}
	
	@Transactional
	public void initialize() throws OpenParserException, ParserConfigurationException,
			SAXException, IOException
	{
		// Loading only when the data source reports no base culture keeps an already stored base
		// culture from being replaced.
		Culture currentBaseCulture = this.cultureDataSource.getBaseCulture();
		if (currentBaseCulture == null)
		{
			this.loadBaseCulture();
		}

		this.productSecurityManager.registerControlledEntityType(CULTURE_SECURITY_TYPE,
			new ProductSecurityPermission[] { ProductSecurityPermission.READ, ProductSecurityPermission.WRITE });
		
		this.productSecurityManager.createControlledEntity(CULTURE_SECURITY_TYPE, CULTURE_NAME);
	}

	@Override
	public Culture getCulture() throws OpenParserConfigurationException
	{
		// The READ check sits outside the try, so whatever it throws reaches the caller unwrapped.
		productSecurityManager.checkPermission(CULTURE_NAME, CULTURE_SECURITY_TYPE,ProductSecurityPermission.READ);
		try
		{
			return this.cultureDataSource.getCulture();
		}
		catch (RuntimeException e)
		{
			// Runtime exceptions pass through unchanged so that only checked exceptions from the
			// data source are wrapped below.
			throw e;
		}
		catch (Exception e)
		{
			throw new OpenParserConfigurationException(e);
		}
	}

	@Override
	@Transactional
	public void setCulture(Culture rootCulture)
			throws OpenParserConfigurationException
	{
		productSecurityManager.checkPermission(CULTURE_NAME, CULTURE_SECURITY_TYPE, ProductSecurityPermission.WRITE);
		try
		{
			// The culture is stored before the refresh, so the publisher sees the new tree; if
			// storing throws, no refresh happens.
			this.cultureDataSource.setCulture(rootCulture);
			this.cultureRuntimePublisher.refresh();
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
	public Culture importCulture(String cultureXML)
			throws OpenParserConfigurationException
	{
		productSecurityManager.checkPermission(CULTURE_NAME, CULTURE_SECURITY_TYPE, ProductSecurityPermission.WRITE);
		try
		{
			Culture culture = this.cultureBuilder
				.unmarshall(new StringReader(cultureXML));
			
			// Delegating to setCulture repeats the WRITE check and triggers the runtime refresh.
			this.setCulture(culture);
			return culture;
		}
		catch (Exception e)
		{
			// Unlike setCulture, every exception is wrapped here, including one thrown by
			// setCulture itself, which then arrives wrapped a second time.
			throw new OpenParserConfigurationException(e);
		}
	}
	@Override
	public String exportCulture() throws OpenParserConfigurationException
	{
		productSecurityManager.checkPermission(CULTURE_NAME, CULTURE_SECURITY_TYPE, ProductSecurityPermission.READ);
		try
		{
			// Stays null when the data source holds no culture, so callers receive null rather
			// than an empty document.
			String cultureXML = null;
			Culture culture = this.cultureDataSource.getCulture();
			if (culture != null)
			{
				StringWriter writer = new StringWriter();
				cultureBuilder.marshall(writer, culture);
				cultureXML = writer.getBuffer().toString();
			}
			return cultureXML;
		}
		catch (Exception e)
		{
			throw new OpenParserConfigurationException(e);
		}
	}
	@Override
	public Map<String, String> getCultureDescriptions()
			throws OpenParserConfigurationException
	{
		productSecurityManager.checkPermission(CULTURE_NAME, CULTURE_SECURITY_TYPE, ProductSecurityPermission.READ);
		try
		{
			// LinkedHashMap keeps insertion order, so the map lists the root first and then its
			// descendants in the order the recursion visits them.
			Map<String, String> cultureDescriptions = new LinkedHashMap<String, String>();

			Culture culture = this.cultureDataSource.getCulture();
			recursivelyAddCultureDescriptions(culture, cultureDescriptions);

			return cultureDescriptions;
		}
		catch (Exception e)
		{
			throw new OpenParserConfigurationException(e);
		}
	}

	/**
	 * Depth-first, parent before children. For root a with children b and c, where b has child d,
	 * the order is a, b, d, c. A repeated id overwrites the earlier description but keeps the
	 * first position.
	 */
	private void recursivelyAddCultureDescriptions(Culture culture,
			Map<String, String> cultureDescriptions)
	{
		cultureDescriptions.put(culture.getId(), culture.getDescription());
		for (Culture child : culture.getChildren())
			recursivelyAddCultureDescriptions(child, cultureDescriptions);
	}


	private void loadBaseCulture() throws OpenParserException,
			ParserConfigurationException, SAXException, IOException
	{
		final String CONFIG_BASE = "Cultures.base.xml";
		// The name has no leading slash, so the resource is resolved relative to this class's
		// package.
		InputStream input = getClass().getResourceAsStream(CONFIG_BASE);

		Culture baseCulture = this.cultureBuilder
			.unmarshall(new InputStreamReader(input, cultureBuilder.getEncoding()));
		this.cultureDataSource.setBaseCulture(baseCulture);
	}

}
