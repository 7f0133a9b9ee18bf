/*
 * Turns the stage's XML settings text into a candidate-finder configuration and back again.
 * doInitialize stores the text and runs setSettings, which parses it with dom4j and passes each
 * candidate-finder child of the root to setCandidateFinderSettings. That method builds either an
 * index-search or a JDBC configuration into candidateFinderConfig, and for JDBC also sets
 * connectionName. asXML goes the other way, marshalling the held configuration and connection name
 * through JAXB. Parse and apply failures travel as DocumentException, which doInitialize turns
 * into a validation error instead of throwing it.
 */
package com.g1.component.datasight.candidatefinder;

import com.g1.component.candidatefinder.CandidateFinderConfig;
import com.g1.component.candidatefinder.index.IndexSearchConfiguration;
import com.g1.component.candidatefinder.index.IndexSearchConfigurationException;
import com.g1.component.candidatefinder.jdbc.JdbcCandidateFinderConfigImpl;
import com.g1.component.datasight.candidatefinder.transform.CandidateFinderStageSettingsXML;
import com.g1.component.datasight.candidatefinder.transform.index.CDataContentHandler;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.xml.sax.SAXException;

public class XmlCandidateFinderStageSettings extends AbstractCandidateFinderSettings {
	
	/**
	 * Raw settings text saved by doInitialize; setSettings parses this field, so it has to be
	 * assigned before that call.
	 */
	private String stringSettings = null;
	/**
	 * Holds the result of the last applied candidate-finder element and stays null until one has
	 * been applied.
	 */
	private CandidateFinderConfig candidateFinderConfig;

	/**
	 * Assigned only in the JDBC branch, so an index-search element leaves any earlier value in
	 * place.
	 */
	private String connectionName = null;

	/**
	 * Errors come back in the returned results, so callers must check them. Anything applied
	 * before a failure stays in the fields.
	 */
	@Override
	protected ValidationResults doInitialize(String settings) {
		stringSettings = settings;
		ValidationResults validationResults = new ValidationResults();
		try {
			setSettings();
		} catch (DocumentException de) {
			validationResults.addError(de.toString());
		}
		return validationResults;
	}

	@Override
	public CandidateFinderConfig getCandidateFinderConfig() {
		return candidateFinderConfig;
	}

    /**
     * Parses the stored settings text and applies each "candidate-finder" element.
	 * @throws DocumentException if the settings cannot be parsed or applied
     */
    public  void setSettings() throws DocumentException
	{
		// Malformed text throws DocumentException here, which is how doInitialize reports a syntax
		// error.
		Document settingsDocument = DocumentHelper.parseText( stringSettings );
		Element candidateFinderSettings = settingsDocument.getRootElement();
		if(candidateFinderSettings!=null)
		{
    		// Children are visited in document order, and other element names are skipped. Each
    		// candidate-finder child overwrites candidateFinderConfig, so when there are two of
    		// them the last one wins.
    		Iterator itr = candidateFinderSettings.elementIterator();
    		while(itr.hasNext())
    		{
    			Element child  = (Element)itr.next();
    			if(child.getName().equals("candidate-finder"))
    				setCandidateFinderSettings(child);
        			
    		}
		}
	}

	@Override
	public String getConnectionName() {
		return this.connectionName;
	}
	
	/**
	 * Picks the configuration kind. If either the type or the name attribute equals searchindex,
	 * ignoring case, the element becomes an IndexSearchConfiguration; anything else is read as
	 * JDBC. For example, type="jdbc" with name="SearchIndex" still takes the index branch.
	 */
	@SuppressWarnings("unchecked")
	private void setCandidateFinderSettings(Element candidateFinderSettings) throws DocumentException {

		if (candidateFinderSettings != null) {
			JdbcCandidateFinderConfigImpl jdbcCandidateFinderConfig;

			if (candidateFinderSettings.attributeValue("type").equalsIgnoreCase("searchindex") || (candidateFinderSettings.attributeValue("name").equalsIgnoreCase("searchindex")))
			{
				IndexSearchConfiguration indexSearchConfiguration = new IndexSearchConfiguration();

				indexSearchConfiguration.setName(candidateFinderSettings.attributeValue("name"));
				indexSearchConfiguration.setType(candidateFinderSettings.attributeValue("type"));
				
				// The nested index search settings are handed over as trimmed text. If
				// setSearchConfiguration rejects them, its exception is rethrown as
				// DocumentException so that doInitialize reports it.
				String indexSearchConfigurationXML = candidateFinderSettings.elementTextTrim("indexSearchConfiguration");
				
				try
				{
					indexSearchConfiguration.setSearchConfiguration(indexSearchConfigurationXML);
				} catch (IndexSearchConfigurationException isce) {
					throw new DocumentException(isce);
				}
				
				this.candidateFinderConfig = indexSearchConfiguration;
			}
			else
			{
				jdbcCandidateFinderConfig = new JdbcCandidateFinderConfigImpl();

				jdbcCandidateFinderConfig.setName(candidateFinderSettings.attributeValue("name"));

				// Connection and query are read as trimmed child text; elementTextTrim gives null
				// when the child element is absent.
				this.connectionName = candidateFinderSettings.elementTextTrim("connection");
				String query = candidateFinderSettings.elementTextTrim("query");
				jdbcCandidateFinderConfig.setQuery(query);

				// Each mapping element under row-mappings pairs its row-field attribute with its
				// query-field attribute, and pairs are added in document order.
				List mappingElements = candidateFinderSettings.element("row-mappings").elements("mapping");
				for (Object mappingObject : mappingElements) {
					Element mappingElement = (Element) mappingObject;
					String mappedRowColumn = mappingElement.attributeValue("row-field");
					String mappedQueryField = mappingElement.attributeValue("query-field");

					jdbcCandidateFinderConfig.addRowMapping(mappedRowColumn, mappedQueryField);
				}

				// The fields element is optional; when it is present, each field supplies name,
				// type and isList as child text.
				if (candidateFinderSettings.element("fields") != null) {
					List elements = candidateFinderSettings.element("fields").elements("field");
					if (elements != null) {
						for (Object element : elements) {
							String fieldName = ((Element) element).elementText("name");
							String fieldType = ((Element) element).elementText("type");
							// parseBoolean ignores case and yields false for a missing isList, so
							// only the text "true" in any case marks a list.
							boolean isList = Boolean.parseBoolean(((Element) element).elementText("isList"));
							jdbcCandidateFinderConfig.addField(fieldName, fieldType, isList);
							// Once any field is a list, the flag stays true: with fields a(false),
							// b(true), c(false) it is set at b and remains set.
							if (!jdbcCandidateFinderConfig.isAnyParameterList() && isList) {
								jdbcCandidateFinderConfig.setAnyParameterList(true);
							}
						}
					}
				}

				this.candidateFinderConfig = jdbcCandidateFinderConfig;
			}
		}
	}
	
	@Override
	protected Schema getSchema(SchemaFactory factory) {
    	Schema schema = null;
    	// Loads the XSD from the classpath. If newSchema rejects it, the stack trace is printed
    	// and null is returned.
    	InputStream input = this.getClass().getClassLoader().getResourceAsStream("stage-settings/candidatefinder-settings.xsd");
		Source source = new StreamSource(new BufferedInputStream(input));
		try {
			schema = factory.newSchema(source);
		}catch (SAXException e) {
			e.printStackTrace();
		}		
    	return schema;
	}
 
	/**
	 * Wraps the current configuration and connection name in CandidateFinderStageSettingsXML and
	 * marshals it to a string. JAXB failures are rethrown as StageException.
	 */
	public String asXML() throws StageException {
		try {
			CandidateFinderStageSettingsXML candidateFinderStageSettingsXML = new CandidateFinderStageSettingsXML(candidateFinderConfig, connectionName);
			Writer writer = new StringWriter();
			JAXBContext context = JAXBContext.newInstance(CandidateFinderStageSettingsXML.class);
			Marshaller marshaller = context.createMarshaller();

			// Marshal through a content handler that can write CDATA sections
			CDataContentHandler cdataHandler = new CDataContentHandler(writer, "UTF-8");
			marshaller.marshal(candidateFinderStageSettingsXML, cdataHandler);
			return writer.toString();
		} catch(JAXBException je) {
			throw new StageException(je);
		}
	}

	/**
	 * Two instances are equal when their configurations are equal and their connection names
	 * match, with two nulls counting as a match. The raw settings text is not compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof XmlCandidateFinderStageSettings)) return false;

		XmlCandidateFinderStageSettings that = (XmlCandidateFinderStageSettings) o;

		if (!getCandidateFinderConfig().equals(that.getCandidateFinderConfig())) return false;
		return getConnectionName() != null ? getConnectionName().equals(that.getConnectionName()) : that.getConnectionName() == null;

	}

	/**
	 * Combines the same two values that equals compares: a config hash of 5 with a null connection
	 * name gives 31 * 5 + 0 = 155.
	 */
	@Override
	public int hashCode() {
		int result = getCandidateFinderConfig().hashCode();
		result = 31 * result + (getConnectionName() != null ? getConnectionName().hashCode() : 0);
		return result;
	}
}
