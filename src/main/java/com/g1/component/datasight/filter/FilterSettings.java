/*
 * Holds the filter stage configuration read from settings XML. doInitialize runs a SAX parse with
 * FilterSettingsHandler, which calls back into the setters and addIf to fill the group ID, rule
 * type, count, sort options and the ConsolidationRules. asXML goes the other way and builds an XML
 * model from the same fields, while getSchema loads the XSD that describes them. The raw XML
 * string is kept so that Filter can parse it again into a fresh instance.
 */
package com.g1.component.datasight.filter;

import com.g1.component.consolidation.ConsolidationRules;
import com.g1.component.consolidation.IfExpression;
import com.g1.component.consolidation.api.settings.ConsolidationType;
import com.g1.component.datasight.common.AbstractSettings;
import com.g1.component.datasight.consolidation.xml.IfExpressionData;
import com.g1.component.datasight.consolidation.xml.ObjectToXml;
import com.g1.component.datasight.consolidation.xml.model.ConsolidationSettingsXmlModel;
import com.g1.component.datasight.matcher.xml.SortConfiguration;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Manages the settings for the filter stage configuration by gathering values from the job document and
 * exposing a ConsolidateRules object for running the filter stage instance.
 */
public class FilterSettings extends AbstractSettings 
{
	/**
	 * Filter rules collect here through addIf in document order, and setAreTest marks them once
	 * any simple expression has been parsed.
	 */
	private ConsolidationRules rulesFilter = new ConsolidationRules();
	
	private String groupID = null;

	// the type of consolidation rule that we are processing with the filter rules
	private ConsolidationType ruleType = null;
	// by default we don't want any amount if the ruleType is keep, skim, or duplicate we will use this value
	private String count = "0";
	
    // Following are group sort settings.
    private int internalCacheSize = 0;
    private int externalCacheSize = 0;
    private boolean useCompressedStream = false;
    private boolean overrideSortConfiguration = false;
    
	/**
	 * Sorting is on unless a GroupID element carries sort="false".
	 */
	private boolean isSortEnabled = true;
    
	/**
	 * Stays null until doInitialize stores the string it was given.
	 */
	private String settingXML = null;
	
	public String getSettingXML()
	{
	    return settingXML;
	}

    @Override
    public Schema getSchema(SchemaFactory factory)
    {
        Schema schema = null;
        // The XSD is loaded from the classpath under a fixed path within the stage resources.
        InputStream settings = this.getClass().getClassLoader().getResourceAsStream("stage-settings/filter-settings.xsd");
        Source xsd = new StreamSource(new BufferedInputStream(settings));
        // If the schema fails to compile, the stack trace is printed and null is returned, so
        // callers get a null Schema rather than an exception.
        try {
            schema = factory.newSchema(xsd);
        } catch (org.xml.sax.SAXException e) {            
            e.printStackTrace();
        }
        return schema;
    }
	
	/**
	 * Call to initialize the settings from the job document
	 */
	@Override
	public ValidationResults doInitialize(String settings)
	{					
        ValidationResults validationResults = new ValidationResults();
        
        try
        {
            // The XML is stored before parsing, so getSettingXML returns the input even when the
            // parse fails.
            settingXML = settings;

    	    InputSource settingsSource = new InputSource(new StringReader(settings));
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // External general and parameter entities are switched off, so entity references in
            // the settings are not loaded from outside the document.
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = parserFactory.newSAXParser();

            FilterSettingsHandler handler = new FilterSettingsHandler(this);
            saxParser.parse(settingsSource, handler);
        }
        catch (Exception e)
        {
            // Any failure, such as an unknown operator, a bad enum name or a non-integer cache
            // size thrown from the handler, becomes a text error in the results instead of
            // propagating; fields the handler had already set stay set.
            validationResults.addError(e.toString());
        }
        
        return validationResults;
	}
	
	public String asXML() throws StageException
    {
        List<IfExpressionData> ifExpressions = null;
        // Rules are converted only when some exist; with none, the model receives null in place of
        // a list.
        if (null != getFilterRules() && getFilterRules().size() > 0)
        {
            ifExpressions = ObjectToXml.readRules(getFilterRules());
        }

        ConsolidationSettingsXmlModel consolidationSettingsXmlModel = ObjectToXml.populateConsolidationSettingsXmlModel(
            groupID, isSortEnabled, overrideSortConfiguration,
            new SortConfiguration(internalCacheSize, externalCacheSize, useCompressedStream),
            ifExpressions,
            ruleType, count);

        return ObjectToXml.createXmlFromSettings(consolidationSettingsXmlModel, ConsolidationSettingsXmlModel.class);
    }
	
	public void setGroupID(String groupID)
	{		
		this.groupID = groupID;
	}

	public String getGroupID()
	{
		return groupID;
	}
	
	public void setRuleType(ConsolidationType ruleType)
	{		
		this.ruleType = ruleType;
	}
	
	public ConsolidationType getRuleType()
	{
		return ruleType;
	}

	public void setCount(String count)
    {       
	    // A null count is ignored, so a ConsolidationType element without a count attribute keeps
	    // "0" or the previous value.
	    if (count != null)
	    {
            this.count = count;
	    }
    }
    
    public String getCount()
    {
        return count;
    }
	
	public ConsolidationRules getFilterRules()
	{
		return rulesFilter;
	}

	public void setAreTest(boolean test) {
		rulesFilter.setAreTest(test);
	}

  	/**
	 * Call as each filter rule is parsed
	 */
    public void addIf(IfExpression ifExpression) 
    {		
    	rulesFilter.addIfExpression(ifExpression);
    }

	public void setSortEnabled(boolean sortEnabled) {
		this.isSortEnabled = sortEnabled;
	}
    
    public void setInternalCacheSize(int internalCacheSize) {
        this.internalCacheSize = internalCacheSize;
    }

    public void setExternalCacheSize(int externalCacheSize) {
        this.externalCacheSize = externalCacheSize;
    }

    public void setUseCompressedStream(boolean useCompressedStream) {
        this.useCompressedStream = useCompressedStream;
    }

    public void setOverrideSortConfiguration(boolean overrideSortConfiguration) {
        this.overrideSortConfiguration = overrideSortConfiguration;
    }
    
    public int getInternalCacheSize() {
        return internalCacheSize;
    }
    
    public int getExternalCacheSize() {
        return externalCacheSize;
    }

    public boolean isUseCompressedStream() {
        return useCompressedStream;
    }

    public boolean isOverrideSortConfiguration() {
        return overrideSortConfiguration;
    }

    public boolean isSortEnabled() {
		return isSortEnabled;
	}

	@Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        FilterSettings that = (FilterSettings) o;
        // Equality compares the rules, group ID, rule type and the four sort-cache settings;
        // count, the sort-enabled flag and the stored XML are not compared, so settings that
        // differ only in those are equal.
        return internalCacheSize == that.internalCacheSize &&
                externalCacheSize == that.externalCacheSize &&
                useCompressedStream == that.useCompressedStream &&
                overrideSortConfiguration == that.overrideSortConfiguration &&
                rulesFilter.equals(that.rulesFilter) && Objects.equals(groupID, that.groupID) &&
                ruleType == that.ruleType;
    }

    @Override
    public int hashCode()
    {
        // Hashes exactly the fields that equals compares, which keeps the two consistent.
        return Objects
            .hash(rulesFilter, groupID, ruleType, internalCacheSize, externalCacheSize, useCompressedStream, overrideSortConfiguration);
    }
}
