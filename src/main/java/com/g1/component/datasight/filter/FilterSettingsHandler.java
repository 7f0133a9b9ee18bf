/*
 * Turns the filter settings XML into calls on a FilterSettings object as a SAX parse proceeds.
 * Start tags record attributes or raise flags, and end tags act on them: cache-size elements take
 * their text from the last characters callback, and each SimpleExpression end tag builds one
 * expression from the TestField, Operator, Value and DataType seen so far. Each if gets a
 * top-level OR, each OrExpression adds one AND branch to it, and simple expressions go into inner
 * ANDs inside that branch. The finished if is handed to the settings at its end tag.
 */
package com.g1.component.datasight.filter;

import com.g1.component.consolidation.IfExpression;
import com.g1.component.consolidation.api.settings.ConsolidationType;
import com.g1.component.consolidation.expressionevaluator.BatchExpression;
import com.g1.component.consolidation.expressionevaluator.ConjoinedExpression;
import com.g1.component.consolidation.expressionevaluator.ExpressionFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the filter stage settings XML into a FilterSettings object.
 */
public class FilterSettingsHandler extends DefaultHandler {

	private FilterSettings settings;

	/**
	 * The if being built and its tree: topLevelOrExpression is the condition, currentAndExpression
	 * is the branch of the latest OrExpression, and innerAndExpression is the block that receives
	 * the next simple expression.
	 */
	private IfExpression ifExpression = null;
	private ConjoinedExpression topLevelOrExpression = null;
	private ConjoinedExpression innerAndExpression = null;
	private ConjoinedExpression currentAndExpression = null;

	private BatchExpression expr = null;
	private String testFieldName = null;
	private boolean isValueNumeric = false;
	private String operatorType = null;
	private boolean handleMultipleMostCommon = false;
	private String value = null;
	private boolean isValueFromField = false;
	/**
	 * Each flag is raised by its own start tag and lets the matching end tag read buffer; any
	 * unrecognised start tag lowers all three.
	 */
	private boolean startInternalCache = false;
	private boolean startExternalCache = false;
	private boolean startCompressedStream = false;
	private String buffer = null;

	public FilterSettingsHandler(FilterSettings settings)
	{
		// hold the settings object reference to invoke setters on the main filter settings object
		this.settings = settings;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		String eName = localName; // element name
		if ("".equals(eName)) eName = qName; // namespaceAware = false
		// The rule type must match a ConsolidationType constant name exactly, even though element
		// names match ignoring case; an unknown or missing value throws, and doInitialize records
		// the error.
		if ("ConsolidationType".equalsIgnoreCase(eName)) {
			settings.setRuleType(ConsolidationType.valueOf(attributes.getValue("value")));
			settings.setCount(attributes.getValue("count"));
		} else if ("GroupID".equalsIgnoreCase(eName)) {
            settings.setGroupID(attributes.getValue("value"));
            String sort = attributes.getValue("sort");
            // Sorting stays on unless the sort attribute equals "false" in any case: "FALSE" turns
            // it off, while "no" or a missing attribute leaves it on.
            settings.setSortEnabled(sort == null || (sort.compareToIgnoreCase("false")!=0));
        }
		else if	("sortConfiguration".equalsIgnoreCase(eName)) {
			// The element's presence alone switches on the override; its child elements supply the
			// values.
			settings.setOverrideSortConfiguration(true);
		}
        else if	("internalCacheSize".equalsIgnoreCase(eName)) {
            startInternalCache = true;
        }
        else if	("externalCacheSize".equalsIgnoreCase(eName)) {
            startExternalCache = true;
        }
        else if	("useCompressedStream".equalsIgnoreCase(eName)) {
            startCompressedStream = true;
        }
		else if ("if".equalsIgnoreCase(eName)) {
			ifExpression = new IfExpression();
			topLevelOrExpression = ExpressionFactory.or();
			// Clearing the current branch means a SimpleExpression must come inside an
			// OrExpression of this if to have a branch to join.
			currentAndExpression = null;
			ifExpression.setCondition(topLevelOrExpression);
		} else if ("OrExpression".equalsIgnoreCase(eName)) {
			innerAndExpression = null;
			// Resetting innerAndExpression makes the first simple expression of this branch open a
			// new inner AND.
			currentAndExpression = ExpressionFactory.and();        	
			topLevelOrExpression.addExpression(currentAndExpression);
		} else if ("SimpleExpression".equalsIgnoreCase(eName)) {
			// Only expr is reset; the test field, operator, value and data-type values keep their
			// last settings until the next element replaces them.
			expr = null;
		} else if ("TestField".equalsIgnoreCase(eName)) {
			testFieldName = attributes.getValue("value");
			// The numeric attribute is required, because a missing one throws NullPointerException
			// here.
			isValueNumeric = attributes.getValue("numeric").equalsIgnoreCase("Yes");
		} else if ("Operator".equalsIgnoreCase(eName)) {
			operatorType = attributes.getValue("value");
			// An absent handleMultipleMostCommon attribute means false.
			handleMultipleMostCommon = (attributes.getValue("handleMultipleMostCommon") != null ? attributes.getValue("handleMultipleMostCommon").equalsIgnoreCase("yes") : false);            
		} else if ("Value".equalsIgnoreCase(eName)) {
			value = attributes.getValue("value");
		} else if ("DataType".equalsIgnoreCase(eName)) {
			// The value attribute is required here as well; "Yes" in any case means the comparison
			// value names a field.
			isValueFromField = attributes.getValue("value").equalsIgnoreCase("Yes");
		} else {
			// buffer is cleared here, so a cache size read at its end tag comes from text reported
			// after the last unrecognised element started.
			buffer = null;
            startInternalCache = false;
            startExternalCache = false;
            startCompressedStream = false;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		String eName = localName; // element name
		if ("".equals(eName)) eName = qName; // namespaceAware = false
		if ("if".equalsIgnoreCase(eName)) {
			// The if is added only when it closes, after all its branches are complete.
			settings.addIf(ifExpression);
		}
		else if ("internalCacheSize".equalsIgnoreCase(eName)) {
            if (startInternalCache) {
                if (buffer != null) {
                    // Non-integer text throws NumberFormatException, which doInitialize records as
                    // an error.
                    settings.setInternalCacheSize(Integer.parseInt(buffer));
                }
            }
            startInternalCache = false;
        }
		else if ("externalCacheSize".equalsIgnoreCase(eName)) {
            if (startExternalCache) {
                if (buffer != null) {
                    settings.setExternalCacheSize(Integer.parseInt(buffer));
                }
            }
            startExternalCache = false;
        }
		else if ("useCompressedStream".equalsIgnoreCase(eName)) {
            if (startCompressedStream) {
                // Only "true", ignoring case, turns compression on; any other text leaves the
                // existing setting unchanged.
                if (buffer != null && buffer.equalsIgnoreCase("true")) {
                    settings.setUseCompressedStream(true);
                }
            }
            startCompressedStream = false;
        }
		else if ("SimpleExpression".equalsIgnoreCase(eName)) {

			// Operator names match ignoring case; Longest, Shortest, Highest and Lowest ignore the
			// value, Most Common always passes false for the value-from-field flag, and any other
			// name throws IllegalArgumentException.
			if (operatorType.equalsIgnoreCase("Contains"))
				expr = ExpressionFactory.contains(testFieldName, value, isValueFromField, isValueNumeric);
			else if (operatorType.equalsIgnoreCase("Most Common"))
				expr = ExpressionFactory.mostCommon(testFieldName, value, false, isValueNumeric,handleMultipleMostCommon);
			else if (operatorType.equalsIgnoreCase("Longest"))
				expr = ExpressionFactory.longest(testFieldName, isValueNumeric);
			else if (operatorType.equalsIgnoreCase("Shortest"))
				expr = ExpressionFactory.shortest(testFieldName, isValueNumeric);
			else if (operatorType.equalsIgnoreCase("Highest"))
				expr = ExpressionFactory.highest(testFieldName, isValueNumeric);
			else if (operatorType.equalsIgnoreCase("Is Empty"))
				expr = ExpressionFactory.isEmpty(testFieldName, value, isValueFromField, isValueNumeric);
            else if (operatorType.equalsIgnoreCase("Is Not Empty"))
                expr = ExpressionFactory.isNotEmpty(testFieldName, value, isValueFromField, isValueNumeric);
			else if (operatorType.equalsIgnoreCase("Lowest"))
				expr = ExpressionFactory.lowest(testFieldName, isValueNumeric);
			else if (operatorType.equalsIgnoreCase("Greater"))
				expr = ExpressionFactory.greater(testFieldName, value, isValueFromField, isValueNumeric);
			else if (operatorType.equalsIgnoreCase("Lesser"))
				expr = ExpressionFactory.lesser(testFieldName, value, isValueFromField, isValueNumeric);

			else if (operatorType.equalsIgnoreCase("Greater Than Equal To"))
				expr = ExpressionFactory.greaterThanEqualTo(testFieldName, value, isValueFromField, isValueNumeric);
			else if (operatorType.equalsIgnoreCase("Less Than Equal To"))
				expr = ExpressionFactory.lessThanEqualTo(testFieldName, value, isValueFromField, isValueNumeric);

			else if (operatorType.equalsIgnoreCase("Not Equal"))
				expr = ExpressionFactory.notEquals(testFieldName, value, isValueFromField, isValueNumeric);
			else if (operatorType.equalsIgnoreCase("Equal"))
				expr = ExpressionFactory.equals(testFieldName, value, isValueFromField, isValueNumeric);
			else
				throw new IllegalArgumentException("Unrecognized operand type " + operatorType);

			// Any parsed simple expression marks the rules as tests, which in Filter sends every
			// group of two or more records through the engine.
			settings.setAreTest(true);

			// The inner AND is created on demand and attached to the current branch the first time
			// it is needed.
			if (innerAndExpression == null) {
				innerAndExpression = ExpressionFactory.and();
				currentAndExpression.addExpression(innerAndExpression);
			}

			// A Most Common expression always sits alone in its own inner AND. For A (Equal), B
			// (Most Common) and C (Greater) in one branch, the branch ends up holding AND(A),
			// AND(B) and AND(C), because B opens a fresh block and the null afterwards makes C
			// open another.
			if (operatorType.equalsIgnoreCase("Most Common")) {
				if (innerAndExpression.getSubExpressions() != null && innerAndExpression.getSubExpressions().size() > 0) {
					innerAndExpression = ExpressionFactory.and();
					currentAndExpression.addExpression(innerAndExpression);
				}
				innerAndExpression.addExpression(expr);
				innerAndExpression = null;   // every one starts on new block
			} else {
				innerAndExpression.addExpression(expr);
			}
		}
	}

	/**
	 * buffer is read only at the three cache-size end tags.
	 */
	@Override
	public void characters(char ch[], int start, int length) throws SAXException 
	{                
		// keeps only the most recent chunk of element text
		buffer = new java.lang.String(ch, start, length);
	}
}
