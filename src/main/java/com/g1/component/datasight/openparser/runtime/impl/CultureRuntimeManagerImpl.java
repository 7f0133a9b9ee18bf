package com.g1.component.datasight.openparser.runtime.impl;

import com.g1.component.datasight.openparser.runtime.CultureRuntimeManager;
import com.g1.component.datasight.openparser.runtime.CultureRuntimePublisher;
import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.culture.Culture;
import com.g1.component.openparser.culture.CultureDataSourceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Culture refresh implementation.
 * 
 */
public class CultureRuntimeManagerImpl implements CultureRuntimeManager,
		CultureRuntimePublisher {
	private CultureDataSourceProvider cultureDataSourceProvider;
	private volatile Map<String, Culture> mergedCultureMap = null;

	/**
	 * Set the culture data source provider.
	 * 
	 * @param dataSource The culture data source provider.
	 */
	public void setCultureDataSourceProvider(
			CultureDataSourceProvider dataSource) {
		this.cultureDataSourceProvider = dataSource;
	}

	/**
	 * Initialize.
	 * 
	 * @throws OpenParserException
	 */
	public void initialize() throws OpenParserException {
		this.refresh();
	}

	/**
	 * Destroy. 
	 */
	public void destroy() {
		// Nothing to do.
	}

	/**
	 * Get a culture by id.
	 * 
	 * @param id The culture id.
	 * @return The culture or null.
	 */
	public Culture getCulture(String id) {
		// Ids are matched without regard to case, because the map keys are stored lowercased. This
		// throws if refresh has never succeeded, since the map is still null.
		return (id != null? mergedCultureMap.get(id.toLowerCase()) : null);
	}

	/**
	 * Refresh the culture data.
	 * 
	 * @throws OpenParserException
	 */
	public void refresh() throws OpenParserException {
		Culture culture;

		try {
			culture = cultureDataSourceProvider.getCulture();
			// Building a new map means lookups during a refresh keep seeing the old one until this
			// assignment runs.
			Map<String, Culture> newCultureMap = new HashMap<String, Culture>();
			this.populateCultureMap(newCultureMap, culture);
			mergedCultureMap = newCultureMap;
		} catch (Exception e) {
			throw new OpenParserException(e);
		}
	}

	/**
	 * Walks the culture tree depth-first. A duplicate id, compared in lower case, keeps the
	 * culture visited last.
	 */
	private void populateCultureMap(Map<String, Culture> cultureMap, Culture culture) {

		cultureMap.put(culture.getId().toLowerCase(), culture);
		
		for (Culture child : culture.getChildren()) {
			this.populateCultureMap(cultureMap, child);
		}
	}
}
