/*
 * Builds TableLookupRule objects from the settings XML as a SAX parser streams it. Each rule
 * element starts a new rule, its child elements copy their value attribute into that rule, and the
 * rule's end tag hands it to the owning StandardizationSettings. The rule in progress is the only
 * state carried between callbacks, so the child elements have to appear inside a rule element.
 */
package com.g1.component.datasight.Standardization;

import com.pb.spectrum.standardization.tablelookup.TableLookupRule;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StandardizationSettingsHandler extends DefaultHandler
{
	private StandardizationSettings settings; // the current settings object (standardization Settings)
	/**
	 * Non-null only between a rule start tag and its end tag.
	 */
	private TableLookupRule rule = null; // the current rule being created
	

	public StandardizationSettingsHandler(StandardizationSettings settings)
	{
		this.settings = settings;	
	}


	@Override
    public void startElement(String uri, String localName, 
						     String qName, Attributes attributes)
		throws SAXException 
	{
		// A parser that is not namespace-aware reports an empty localName, so the qualified name
		// is used instead. Matching is case-insensitive, so a Table element and a table element
		// both set the table name.
		String eName = localName;
        if ("".equals(eName))
            eName = qName;

		if ("rule".equalsIgnoreCase(eName))
		{
			rule = new TableLookupRule();	
		}
		
		else if ("sourceField".equalsIgnoreCase(eName))
			rule.setSourceField(attributes.getValue("value"));
		
		else if ("destinationField".equalsIgnoreCase(eName))
			rule.setDestinationField(attributes.getValue("value"));

		else if ("tokenize".equalsIgnoreCase(eName))
			rule.setTokenize(attributes.getValue("value"));

		else if ("table".equalsIgnoreCase(eName))
			rule.setTableName(attributes.getValue("value"));

		else if ("MultiTermLookups".equalsIgnoreCase(eName))
			rule.setMultiTermLookups(attributes.getValue("value"));

		else if ("Action".equalsIgnoreCase(eName))
			rule.setAction(attributes.getValue("value"));

		else if ("DefaultValue".equalsIgnoreCase(eName))
			rule.setDefaultValue(attributes.getValue("value"));
	
			
	}

		
	@Override
	public void endElement(String uri, String localName, String qName) 
		throws SAXException 
	{
		
		String eName = localName;
        if ("".equals(eName))
            eName = qName;
		
		// Only the rule end tag needs handling, because the child elements delivered their data as
		// attributes when they started.
		if ("rule".equalsIgnoreCase(eName))
		{
			settings.add(rule);
			
			// Clearing the field makes the next rule element start from a new object instead of
			// changing the one just added to the settings list.
			rule = null; // clean up for next iteration
		}
	}
}
