/*
 * Handles SAX callbacks for duplicate-posting settings XML and pushes each parsed value into the
 * DuplicatePostingSettings it was given. Simple elements set fields from their value attribute or
 * from their text. Each if element builds an IfExpression whose condition is an OR of AND
 * branches, each holding inner AND groups of simple expressions. Handler fields carry state
 * between callbacks: the current if, OR, AND and action objects, the pending test field, operator
 * and value, the latest text, and flags marking which cache element is open. Actions are attached
 * to the current if when they close, and the if is added to the settings when it closes.
 */
package com.g1.component.datasight.DuplicatePosting;

import com.g1.component.consolidation.Action;
import com.g1.component.consolidation.IfExpression;
import com.g1.component.consolidation.api.settings.ConsolidationType;
import com.g1.component.consolidation.expressionevaluator.BatchExpression;
import com.g1.component.consolidation.expressionevaluator.ConjoinedExpression;
import com.g1.component.consolidation.expressionevaluator.ExpressionFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DuplicatePostingSettingsHandler extends DefaultHandler
{
    private DuplicatePostingSettings settings;

    public DuplicatePostingSettingsHandler(DuplicatePostingSettings settings)
    {
        this.settings = settings;
    }

    /**
     * Builders for the rule being parsed, kept across callbacks until their closing tags are
     * handled.
     */
    private IfExpression ifExpression = null;
    private ConjoinedExpression topLevelOrExpression = null;
    private ConjoinedExpression currentAndExpression = null;
    private ConjoinedExpression innerAndExpression = null;
    private Action action = null;
    private BatchExpression expr = null;

    /**
     * Pending parts of a SimpleExpression, collected from its child elements and combined when
     * SimpleExpression closes.
     */
    private String testFieldName = null;
    private boolean isValueNumeric = false;
    private String operatorType = null;
    private boolean handleMultipleMostCommon = false;
    private String value = null;
    private boolean isValueFromField = false;
    /**
     * Set when a cache or compression element opens, so endElement reads its text only for that
     * element.
     */
    private boolean startInternalCache = false;
    private boolean startExternalCache = false;
    private boolean startCompressedStream = false;
    private static final String SORT_CONFIGURATION="sortConfiguration";
    private static final String INTERNAL_CACHE_SIZE="internalCacheSize";
    private static final String EXTERNAL_CACHE_SIZE="externalCacheSize";
    private static final String USE_COMPRESSED_STREAM="useCompressedStream";

    /**
     * Text of the most recent characters callback, read by endElement for the numeric and boolean
     * elements.
     */
    private String buffer = null;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        // Without namespace processing the parser may give an empty local name, so the qualified
        // name is used instead.
        String eName = localName;

        if("".equals(eName))
            eName = qName;
        if("ConsolidationType".equalsIgnoreCase(eName)) {
            // Enum.valueOf throws for a null or unknown name, and the exception ends the parse.
            settings.setRuleType(ConsolidationType.valueOf(attributes.getValue("value")));
        }else if("GroupID".equalsIgnoreCase(eName)){
           settings.setGroupID(attributes.getValue("value"));
            String sort = attributes.getValue("sort");
            // Sorting stays on unless the attribute equals "false" in any case. For example,
            // "FALSE" turns it off, while "no" or a missing attribute keeps it on.
            settings.setSortEnabled( null == sort || sort.compareToIgnoreCase("false") != 0);
        } else if(SORT_CONFIGURATION.equalsIgnoreCase(eName)){
            // Presence of this element alone switches on the override. Its child elements supply
            // the values.
            settings.setOverrideSortConfiguration(true);
        }else if(INTERNAL_CACHE_SIZE.equalsIgnoreCase(eName)){
            startInternalCache=true;
        }else if(EXTERNAL_CACHE_SIZE.equalsIgnoreCase(eName)){
            startExternalCache=true;
        }else if(USE_COMPRESSED_STREAM.equalsIgnoreCase(eName)) {
            startCompressedStream = true;
        } else if("if".equalsIgnoreCase(eName))
        {
            // Each if starts a fresh top-level OR and clears the current AND, so branches from an
            // earlier if are not reused.
            ifExpression = new IfExpression();
            topLevelOrExpression = ExpressionFactory.or();
            currentAndExpression = null;
            ifExpression.setCondition(topLevelOrExpression);
        } else if("OrExpression".equalsIgnoreCase(eName))
        {
            innerAndExpression = null;
            // Each OrExpression adds one AND branch to the OR and resets the inner group, so its
            // first simple expression opens a new inner AND.
            currentAndExpression = ExpressionFactory.and();
            topLevelOrExpression.addExpression(currentAndExpression);
        }
        else if("Action".equalsIgnoreCase(eName) || "GroupAction".equalsIgnoreCase(eName))
            action = new Action();
        else if("BuildFromField".equalsIgnoreCase(eName))
            action.setBuildFromField(attributes.getValue("value"));
        else if("BuildToField".equalsIgnoreCase(eName))
            action.setBuildToField(attributes.getValue("value"));
        else if("BuildFromDataType".equalsIgnoreCase(eName))
            action.setBuildFromDataType(attributes.getValue("value"));
        else if("Accumulate".equalsIgnoreCase(eName))
            action.setAccumulate(attributes.getValue("value"));
        else if("SimpleExpression".equalsIgnoreCase(eName))
            expr = null;
        else if("TestField".equalsIgnoreCase(eName))
        {
            testFieldName = attributes.getValue("value");
            // The numeric attribute is required here. Any case of "yes" makes the comparison
            // numeric.
            isValueNumeric = attributes.getValue("numeric").equalsIgnoreCase("yes");
        } else if("Operator".equalsIgnoreCase(eName)) {
            operatorType = attributes.getValue("value");
            // Optional attribute. It counts only when it is "yes" in any case, and is false when
            // missing.
            handleMultipleMostCommon = (attributes.getValue("handleMultipleMostCommon") != null)
                    ? attributes.getValue("handleMultipleMostCommon").equalsIgnoreCase("yes") : false;
        }
        else if("Value".equalsIgnoreCase(eName))
            value = attributes.getValue("value");
        else if("DataType".equalsIgnoreCase(eName))
            isValueFromField = attributes.getValue("value").equalsIgnoreCase("yes");
         else {
            // Any other element clears the text buffer and the open-element flags, so stale text
            // is not parsed as a cache value.
            buffer = null;
            startInternalCache=false;
            startExternalCache=false;
            startCompressedStream=false;
        }
    }//end startElement

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        String eName = localName;

        if ("".equals(eName)){
            eName = qName;
        }


        if("if".equalsIgnoreCase(eName)) {
            settings.addIf(ifExpression);
        }
        else if("action".equalsIgnoreCase(eName) || "GroupAction".equalsIgnoreCase(eName)) {
            // The closing tag is matched case-insensitively, so "Action" and "action" both attach
            // the current action to the current if.
            ifExpression.addAction(action);
        } else if(INTERNAL_CACHE_SIZE.equalsIgnoreCase(eName)){
            if (startInternalCache && buffer != null) {
                // Non-numeric text throws NumberFormatException, which doInitialize records as a
                // validation error.
                settings.setInternalCacheSize(Integer.parseInt(buffer));
            }
            startInternalCache=false;
        } else if(EXTERNAL_CACHE_SIZE.equalsIgnoreCase(eName)){
            if (startExternalCache && buffer != null) {
                settings.setExternalCacheSize(Integer.parseInt(buffer));
            }
            startExternalCache=false;
        }else if(USE_COMPRESSED_STREAM.equalsIgnoreCase(eName)) {
            // Only text equal to "true" in any case sets compression. Any other text leaves the
            // default false.
            if (startCompressedStream && buffer != null && buffer.equalsIgnoreCase("true")) {
                settings.setUseCompressedStream(true);
            }
            startCompressedStream = false;
        } else if("SimpleExpression".equalsIgnoreCase(eName))
        {
            // Operator names are matched case-insensitively. "Most Common" always passes false for
            // value-from-field, whatever DataType said. An unknown name throws
            // IllegalArgumentException and ends the parse.
            if(operatorType.equalsIgnoreCase("contains"))
                expr = ExpressionFactory.contains(testFieldName, value, isValueFromField, isValueNumeric);
            else if(operatorType.equalsIgnoreCase("Most Common"))
                expr = ExpressionFactory.mostCommon(testFieldName, value, false, isValueNumeric, handleMultipleMostCommon);
            else if (operatorType.equalsIgnoreCase("highest"))
                expr = ExpressionFactory.highest(testFieldName, isValueNumeric);
            else if (operatorType.equalsIgnoreCase("lowest"))
                expr = ExpressionFactory.lowest(testFieldName, isValueNumeric);
            else if (operatorType.equalsIgnoreCase("greater"))
                expr = ExpressionFactory.greater(testFieldName,value, isValueFromField,isValueNumeric);
            else if(operatorType.equalsIgnoreCase("Is Empty"))
                expr = ExpressionFactory.isEmpty(testFieldName,value, isValueFromField,isValueNumeric);
            else if (operatorType.equalsIgnoreCase("Is Not Empty"))
                expr = ExpressionFactory.isNotEmpty(testFieldName, value, isValueFromField, isValueNumeric);
            else if (operatorType.equalsIgnoreCase("longest"))
                expr = ExpressionFactory.longest(testFieldName, isValueNumeric);
            else if (operatorType.equalsIgnoreCase("shortest"))
                expr = ExpressionFactory.shortest(testFieldName, isValueNumeric);
            else if (operatorType.equalsIgnoreCase("lesser"))
                expr = ExpressionFactory.lesser(testFieldName, value, isValueFromField, isValueNumeric);
            else if (operatorType.equalsIgnoreCase("greater than equal to"))
                expr = ExpressionFactory.greaterThanEqualTo(testFieldName, value, isValueFromField, isValueNumeric);
            else if (operatorType.equalsIgnoreCase("less than equal to"))
                expr = ExpressionFactory.lessThanEqualTo(testFieldName, value, isValueFromField, isValueNumeric);
            else if (operatorType.equalsIgnoreCase("not equal"))
                expr = ExpressionFactory.notEquals(testFieldName, value, isValueFromField, isValueNumeric);
            else if (operatorType.equalsIgnoreCase("equal"))
                expr = ExpressionFactory.equals(testFieldName, value, isValueFromField, isValueNumeric);
            else
                throw new IllegalArgumentException("Unrecognized operand type " + operatorType);

            // The inner AND is created lazily on the first simple expression of an OrExpression
            // and attached to the current AND branch.
            if (innerAndExpression == null)
            {
                innerAndExpression = ExpressionFactory.and();
                currentAndExpression.addExpression(innerAndExpression);
            }

            // Each Most Common expression gets an inner AND of its own. Example: equal, Most
            // Common, lesser give inner groups [equal], [Most Common] and [lesser], because a
            // non-empty group forces a new one and the reset to null makes the next expression
            // open another.
            if(operatorType.equalsIgnoreCase("Most Common"))
            {
                if (innerAndExpression.getSubExpressions() != null && innerAndExpression.getSubExpressions().size() > 0)
                {
                    innerAndExpression = ExpressionFactory.and();
                    currentAndExpression.addExpression(innerAndExpression);
                }
                innerAndExpression.addExpression(expr);
                innerAndExpression = null;

            }
            else
                innerAndExpression.addExpression(expr);
        }
    }//end endElement

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Replaces the buffer with each text run rather than appending, so endElement sees only
        // the text of the latest characters call.
        buffer = new String(ch, start, length);
    }//end characters
}
