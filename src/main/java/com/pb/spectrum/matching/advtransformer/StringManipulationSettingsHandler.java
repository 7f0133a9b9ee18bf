/*
 * Builds string-manipulation rules from an XML document as a SAX parser reports its elements, and
 * reads each element's data from its "value" attribute. A "rule" element starts a new RuleConfig,
 * and the child elements that follow fill in that rule's fields. A "Group" element starts a
 * RegExGroup that gathers a RegEx and a DestinationField. The handler keeps the open rule and open
 * group in fields between callbacks, so child elements must arrive after their enclosing rule or
 * Group has opened. A rule reaches the settings only when its end tag is seen.
 */
package com.pb.spectrum.matching.advtransformer;

import com.pb.spectrum.standardization.advtransformer.RegExGroup;
import com.pb.spectrum.standardization.advtransformer.RuleConfig;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StringManipulationSettingsHandler extends DefaultHandler 
{

   	/**
   	 * Receives each finished rule from endElement; the caller supplies it and reads it after
   	 * parsing.
   	 */
   	private StringManipulationSettings settings;
	/**
	 * The rule whose start tag has been seen but whose end tag has not; it is null between rules.
	 */
	private RuleConfig rule = null;
	/**
	 * The group open between a Group start tag and its end tag; it is null outside a group.
	 */
	private RegExGroup regExGroup = null;
	
    public StringManipulationSettingsHandler(StringManipulationSettings settings)
    {
       	super();
       	this.settings = settings;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {

        String eName = localName; // element name
        if ("".equals(eName))
        {
            eName = qName; // namespaceAware = false
        }
        
        // Element names match without regard to case, so "RULE" and "Rule" are treated the same.
        if ("rule".equalsIgnoreCase(eName))
        {
        	rule = new RuleConfig();
        	// Any value other than ScanExtract, including a missing attribute, gives a RegEx rule.
        	if ("ScanExtract".equalsIgnoreCase(attributes.getValue("value")))
        	{
        		rule.setRuleType(RuleConfig.RuleType.ScanExtract);
        	}
        	else
        		rule.setRuleType(RuleConfig.RuleType.RegEx);
        }
        else if ("sourceField".equalsIgnoreCase(eName))
        {
        	rule.setSourceFieldName(attributes.getValue("value"));        	
        }
        else if ("destinationField1".equalsIgnoreCase(eName))
        {
        	rule.setDestinationFieldName1(attributes.getValue("value"));        	
        }
        else if ("destinationField2".equalsIgnoreCase(eName))
        {
        	rule.setDestinationFieldName2(attributes.getValue("value"));        	
        }
        else if ("delimiters".equalsIgnoreCase(eName))
        {
        	rule.setDelimiters(attributes.getValue("value"));        	
        }
        else if ("tokenize".equalsIgnoreCase(eName))
        {
        	String tokenizeStr = attributes.getValue("value");
        	// Only "yes", in any case, turns tokenizing on; "no", a missing attribute or any other
        	// text gives false.
        	boolean tokenize = "yes".equalsIgnoreCase(tokenizeStr);
        	rule.setTokenize(tokenize);        	
        }
        else if ("table".equalsIgnoreCase(eName))
        {
        	rule.setTableName(attributes.getValue("value"));        	
        }
        else if ("option".equalsIgnoreCase(eName))
        {
        	rule.setOption(attributes.getValue("value"));        	
        }
        else if ("NWords".equalsIgnoreCase(eName))
        {
        	String nWordsStr = attributes.getValue("value");
        	// "all" (any case) is stored as 0, and a number such as "3" is stored as 3; a missing
        	// or non-numeric value makes Integer.valueOf throw NumberFormatException.
        	int nWords = 0;
        	if (!"all".equalsIgnoreCase(nWordsStr))
        	{
        		nWords = Integer.valueOf(nWordsStr);
        	}
        	rule.setNWords(nWords);        	
        }
        else if ("TermPlacement".equalsIgnoreCase(eName))
        {
        	rule.setTermPlacement(attributes.getValue("value"));        	
        }
        else if ("Pattern".equalsIgnoreCase(eName))
        {
        	rule.setPattern(attributes.getValue("value"));        	
        }
        else if ("Group".equalsIgnoreCase(eName))
        {        	
        	// A new Group replaces any group still held in the field.
        	regExGroup = new RegExGroup();
        }
        else if ("RegEx".equalsIgnoreCase(eName))
        {
        	String regExStr = attributes.getValue("value");
        	// The RegEx tag is only expected inside a Group
        	if (regExGroup != null)
        	{
        		regExGroup.setRegEx(regExStr);
        	}
        }
        else if ("DestinationField".equalsIgnoreCase(eName))
        {
        	regExGroup.setDestinationField(attributes.getValue("value"));        	
        }
        else if ("MultiTermLookups".equalsIgnoreCase(eName))
        {
        	String multiTermStr = attributes.getValue("value");
        	// Uses the same rule as tokenize: only "yes" gives true.
        	boolean multiTermLookup = "yes".equalsIgnoreCase(multiTermStr);
        	rule.setMultiTermLookup(multiTermLookup);
        }
    }

    
    public void endElement(String uri, String localName, String qName) throws SAXException
    {

        String eName = localName; // element name
        if ("".equals(eName))
        {
            eName = qName; // namespaceAware = false
        }
        // The finished rule goes to the settings and the field is cleared, so the next rule
        // element starts from a fresh object.
        if ("rule".equalsIgnoreCase(eName))
        {
        	settings.add(rule);
        	rule = null;
        }
        if ("Group".equalsIgnoreCase(eName))
        {        	
        	// A group with no destination field is dropped: for example, a Group that holds only a
        	// RegEx element is never added to the rule.
        	if (regExGroup.getDestinationField()!=null)
        	{
        		rule.addRegExGroup(regExGroup);
        	}
        	regExGroup = null;
        }
    }
}
