package com.g1.component.datasight.Standardization;

import com.g1.component.datasight.common.AbstractSettings;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.standardization.tablelookup.TableLookupRule;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class to handle parsing/validation of the Standardization Settings XML when it is sent 
 *
 */

public class StandardizationSettings extends AbstractSettings implements Settings
{
	
	// List of StandardizationRules(one per rule)
	private List<TableLookupRule> rules = new ArrayList<TableLookupRule>();


	/**
	 * Parses the settings XML with SAX, and the handler appends each rule to this object. Every
	 * loaded rule is validated afterwards. A parse or validation failure is reported as an error
	 * in the results rather than thrown. Rules added before the failure stay in the list.
	 */
	@Override
	public ValidationResults doInitialize(String settings)
	{
		ValidationResults vR = new ValidationResults();
		try
		{
			InputSource settingsSource = new InputSource(new StringReader(settings));
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// do not resolve external entities from the settings XML
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = parserFactory.newSAXParser();
			// The handler calls add on this object once per closing rule element, so rules keep
			// document order.
			StandardizationSettingsHandler handler = new StandardizationSettingsHandler(this);	
			saxParser.parse(settingsSource, handler);
			
			// now that we have the rules loaded, validate them
			for (TableLookupRule rule : rules)
			 validate(rule);
		}
		catch (Exception e)
		{
			vR.addError(e.toString());
		}
		return vR;
	}

	
	
	/**
	 * Validate the standardization rule
	 * @param rule Standardization rule to be checked
	 * @throws IllegalArgumentException if the source field or table name is missing
	 */
	static void validate(TableLookupRule rule)
	{
		// quick rule check - source and table names for each rule cant be null
		if (rule.getSourceField() == null || rule.getTableName() == null)
			throw new IllegalArgumentException("Invalid standardization rule: sourceField and " +
					 						 "tableName cannot be blank");	
	}


	/**
	 * Method to add rule one by one to the rules list.
	 * 
	 * @param rule
	 */
	public void add(TableLookupRule rule)
	{
		// No check is made here; rules are validated after parsing is complete.
		this.rules.add(rule);
	}

	/**
	 * @return the rules
	 */
	public List<TableLookupRule> getRules()
	{
		// Returns the live list, not a copy. Standardization passes it straight to the engine.
		return rules;
	}


		@Override
	protected Schema getSchema(SchemaFactory factory)
	{
		Schema schema = null;
		// The schema is read from the classpath. If it fails to compile, the stack trace is
		// printed and null is returned.
		InputStream input = getClass().getResourceAsStream("/stage-settings/standardization-settings.xsd");
		Source source = new StreamSource(new BufferedInputStream(input));
		try {
			schema = factory.newSchema(source);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return schema;
	}
		

}
