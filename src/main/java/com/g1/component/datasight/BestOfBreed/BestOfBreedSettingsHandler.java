/*
 * Fills a BestOfBreedSettings from settings XML as SAX events arrive. Simple attributes are
 * written straight into the target, while consolidation conditions and actions are assembled
 * across start and end events. Each if element gets a condition that is an OR with one AND branch
 * per OrExpression; each branch holds inner AND groups of simple tests. A finished if is filed
 * under the most recent ConsolidationType. The handler's fields carry state between events: the
 * open if and action, the open expressions, the parts of the current simple test, and the latest
 * text chunk used by the cache elements.
 */
package com.g1.component.datasight.BestOfBreed;

import com.g1.component.consolidation.Action;
import com.g1.component.consolidation.IfExpression;
import com.g1.component.consolidation.api.settings.ConsolidationType;
import com.g1.component.consolidation.expressionevaluator.BatchExpression;
import com.g1.component.consolidation.expressionevaluator.ConjoinedExpression;
import com.g1.component.consolidation.expressionevaluator.ExpressionFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BestOfBreedSettingsHandler extends DefaultHandler {

    private BestOfBreedSettings settings;
    /**
     * ifExpression is the open if, and topLevelOrExpression is its condition. currentAndExpression
     * is the branch from the latest OrExpression. innerAndExpression is the group receiving the
     * next simple test, where null means the next test opens a new group.
     */
    private IfExpression ifExpression = null;
    private ConjoinedExpression topLevelOrExpression = null;
    private ConjoinedExpression currentAndExpression = null;
    private ConjoinedExpression innerAndExpression = null;
    private Action action = null;
    /**
     * Last ConsolidationType value read. It is never cleared, so it carries over to later rule and
     * if elements.
     */
    private ConsolidationType ruleType = null;

    private BatchExpression expr = null;
    /**
     * Parts of the current simple test. They are not cleared when a new SimpleExpression starts,
     * so a test that omits Value or DataType reuses the previous test's values.
     */
    private String testFieldName = null;
    private boolean isValueNumeric = false;
    private String operatorType = null;
    private boolean handleMultipleMostCommon = false;
    private String value = null;
    private boolean isValueFromField = false;

    // Cache and Compression settings
    private boolean startInternalCache = false;
    /**
     * Each flag is raised by the start tag of its cache element and lowered by its end tag or by
     * any start tag this handler does not recognize.
     */
    private boolean startExternalCache = false;
    private boolean startCompressedStream = false;
    /**
     * Holds only the latest characters chunk.
     */
    private String buffer = null;

    public BestOfBreedSettingsHandler(BestOfBreedSettings settings) {
        this.settings = settings;
    }

    @Override
    public void startElement(String uri,
                             String localName,
                             String qName,
                             Attributes attributes)
            throws SAXException {

        // When the parser is not namespace-aware, localName is empty, so the qualified name is
        // used instead; tag names are then compared case-insensitively.
        String eName = localName;
        if ("".equals(eName))
            eName = qName;

        if ("RuleData".equalsIgnoreCase(eName)) {
            settings.setRuleName(attributes.getValue("name"));
            settings.setIsCustomRule(Boolean.parseBoolean(attributes.getValue("isCustomRule")));
        } else if ("ConsolidationType".equalsIgnoreCase(eName)) {
            // valueOf throws for a name outside the enum, which doInitialize reports as a
            // validation error. The type is applied here so a section without inline rules still
            // sets it.
            ruleType = ConsolidationType.valueOf(attributes.getValue("value"));
            // A section without inline rules (a repository rule) still sets its type.
            settings.addRule(ruleType);
        } else if ("GroupID".equalsIgnoreCase(eName)) {
            settings.setGroupID(attributes.getValue("value"));
            String sort = attributes.getValue("sort");
            // Only a case-insensitive "false" disables sorting: sort="FALSE" turns it off, while
            // an absent attribute or sort="no" leaves it on.
            settings.setSortEnabled(sort == null || sort.compareToIgnoreCase("false") != 0);
        } else if ("Backtrack".equalsIgnoreCase(eName)) {
            // parseBoolean gives false for an absent attribute or any text other than "true".
            settings.setIsBacktrackingEnabled(Boolean.parseBoolean(attributes.getValue("enabled")));
            settings.setBacktrackingFieldName(attributes.getValue("fieldName"));
        } else if ("sortConfiguration".equalsIgnoreCase(eName)) {
            // The element's presence alone enables the override; its contents arrive through the
            // cache elements below.
            settings.setOverrideSortConfiguration(true);
        } else if ("internalCacheSize".equalsIgnoreCase(eName)) {
            startInternalCache = true;
        }else if ("externalCacheSize".equalsIgnoreCase(eName)) {
            startExternalCache = true;
        } else if ("useCompressedStream".equalsIgnoreCase(eName)) {
            startCompressedStream = true;
        } else if ("if".equalsIgnoreCase(eName)) {
            // Each if starts a fresh OR condition and clears currentAndExpression, so its simple
            // tests must sit inside an OrExpression.
            ifExpression = new IfExpression();
            topLevelOrExpression = ExpressionFactory.or();
            currentAndExpression = null;
            ifExpression.setCondition(topLevelOrExpression);
        } else if ("OrExpression".equalsIgnoreCase(eName)) {
            // Each OrExpression adds one AND branch under the if's OR. Clearing innerAndExpression
            // makes the branch's first test open a new group.
            innerAndExpression = null;
            currentAndExpression = ExpressionFactory.and();
            topLevelOrExpression.addExpression(currentAndExpression);
        } else if ("Action".equalsIgnoreCase(eName) || "GroupAction".equalsIgnoreCase(eName)) {
            // Both tags create an Action. The BuildFromField, BuildToField, BuildFromDataType and
            // Accumulate elements then write into the latest one, so they need an Action opened
            // before them.
            action = new Action();
        } else if ("BuildFromField".equalsIgnoreCase(eName)) {
            action.setBuildFromField(attributes.getValue("value"));
        } else if ("BuildToField".equalsIgnoreCase(eName)) {
            action.setBuildToField(attributes.getValue("value"));
        } else if ("BuildFromDataType".equalsIgnoreCase(eName)) {
            action.setBuildFromDataType(attributes.getValue("value"));
        } else if ("Accumulate".equalsIgnoreCase(eName)) {
            action.setAccumulate(attributes.getValue("value"));
        } else if ("SimpleExpression".equalsIgnoreCase(eName)) {
            // Only expr is reset; the other test parts keep their previous values.
            expr = null;
        } else if ("TestField".equalsIgnoreCase(eName)) {
            testFieldName = attributes.getValue("value");
            // The numeric attribute is required, because getValue returns null when it is absent
            // and the comparison would then throw.
            isValueNumeric = attributes.getValue("numeric").equalsIgnoreCase("yes");
        } else if ("Operator".equalsIgnoreCase(eName)) {
            operatorType = attributes.getValue("value");
            // Optional attribute: absent means false, and only a case-insensitive "yes" means
            // true.
            handleMultipleMostCommon = (attributes.getValue("handleMultipleMostCommon") != null) ?
                    attributes.getValue("handleMultipleMostCommon").equalsIgnoreCase("yes") : false;
        } else if ("Value".equalsIgnoreCase(eName)) {
            value = attributes.getValue("value");
        } else if ("DataType".equalsIgnoreCase(eName)) {
            // "yes" marks the value as coming from a field; the attribute is required here as
            // well.
            isValueFromField = attributes.getValue("value").equalsIgnoreCase("yes");
        } else {
            // An element not listed above clears the text buffer and the cache flags, so stray
            // text cannot be read as a cache value.
            buffer = null;

            //reset booleans
            startInternalCache = false;
            startExternalCache = false;
            startCompressedStream = false;
        }
    }


    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        String eName = localName;
        if ("".equals(eName))
            eName = qName;

        if ("rule".equalsIgnoreCase(eName)) {
            // Re-applies the last ConsolidationType at the end of each rule; if none was read, the
            // null type is routed to the best-of-breed side.
            settings.addRule(ruleType);
        } else if ("if".equalsIgnoreCase(eName)) {
            // The if is filed under whatever type was read last, so a ConsolidationType must come
            // before its if elements.
            settings.addIf(ruleType, ifExpression);
        } else if ("action".equalsIgnoreCase(eName) || "GroupAction".equalsIgnoreCase(eName)) {
            // The case-insensitive match on "action" also covers the Action start tag.
            ifExpression.addAction(action);
        } else if ("internalCacheSize".equalsIgnoreCase(eName)) {
            if(startInternalCache && buffer != null)
                settings.setInternalCacheSize(Integer.parseInt(buffer));
            startInternalCache = false;
        } else if ("externalCacheSize".equalsIgnoreCase(eName)) {
            if(startExternalCache && buffer != null)
                settings.setExternalCacheSize(Integer.parseInt(buffer));
            startExternalCache = false;
        } else if ("useCompressedStream".equalsIgnoreCase(eName)) {
            // Only the text "true", in any case, turns compression on; nothing here turns it off.
            if(startCompressedStream && buffer != null && buffer.equalsIgnoreCase("true"))
                settings.setUseCompressedStream(true);
            startCompressedStream = false;
        } else if ("SimpleExpression".equalsIgnoreCase(eName)) {
            // operatorType comes from the latest Operator element and is matched
            // case-insensitively against whole phrases such as "Is Not Empty".
            if (operatorType.equalsIgnoreCase("contains")) {
                expr = ExpressionFactory.contains(testFieldName, value, isValueFromField, isValueNumeric);
            } else if (operatorType.equalsIgnoreCase("Most Common")) {
                // Most Common always passes false for value-from-field, whatever the DataType
                // element said.
                expr = ExpressionFactory.mostCommon(testFieldName, value,
                        false, isValueNumeric, handleMultipleMostCommon);
            } else if (operatorType.equalsIgnoreCase("longest")) {
                // longest, shortest, highest and lowest use only the field name and numeric flag;
                // any Value read is ignored.
                expr = ExpressionFactory.longest(testFieldName, isValueNumeric);
            } else if (operatorType.equalsIgnoreCase("shortest")) {
                expr = ExpressionFactory.shortest(testFieldName, isValueNumeric);
            } else if (operatorType.equalsIgnoreCase("Is Empty")) {
                expr = ExpressionFactory.isEmpty(testFieldName, value, isValueFromField, isValueNumeric);
            } else if (operatorType.equalsIgnoreCase("Is Not Empty")) {
                expr = ExpressionFactory.isNotEmpty(testFieldName, value, isValueFromField, isValueNumeric);
            } else if (operatorType.equalsIgnoreCase("highest")) {
                expr = ExpressionFactory.highest(testFieldName, isValueNumeric);
            } else if (operatorType.equalsIgnoreCase("lowest")) {
                expr = ExpressionFactory.lowest(testFieldName, isValueNumeric);
            } else if (operatorType.equalsIgnoreCase("greater")) {
                expr = ExpressionFactory.greater(testFieldName, value, isValueFromField, isValueNumeric);
            } else if (operatorType.equalsIgnoreCase("lesser")) {
                expr = ExpressionFactory.lesser(testFieldName, value, isValueFromField, isValueNumeric);
            } else if (operatorType.equalsIgnoreCase("greater than equal to")) {
                expr = ExpressionFactory.greaterThanEqualTo(testFieldName, value, isValueFromField, isValueNumeric);
            } else if (operatorType.equalsIgnoreCase("less than equal to")) {
                expr = ExpressionFactory.lessThanEqualTo(testFieldName, value, isValueFromField, isValueNumeric);
            } else if (operatorType.equalsIgnoreCase("not equal")) {
                expr = ExpressionFactory.notEquals(testFieldName, value, isValueFromField, isValueNumeric);
            } else if (operatorType.equalsIgnoreCase("equal")) {
                expr = ExpressionFactory.equals(testFieldName, value, isValueFromField, isValueNumeric);
            } else {
                // An unknown operator aborts the parse and surfaces as a validation error in
                // doInitialize.
                throw new IllegalArgumentException("Unrecognized operand type " + operatorType);
            }

            // The first test of a branch, or the first test after a Most Common, opens a new inner
            // AND group under the current branch.
            if (innerAndExpression == null) {
                innerAndExpression = ExpressionFactory.and();
                currentAndExpression.addExpression(innerAndExpression);
            }

            // If multiple Most common function then they all have be independent expressions and not under single 'and'
            if (operatorType.equalsIgnoreCase("Most Common")) {
                // Example for tests equal, equal, Most Common, Most Common, equal in one branch.
                // Group 1 gets both equals. The first Most Common finds group 1 non-empty and
                // opens group 2. The second Most Common starts from null and opens group 3. The
                // last equal opens group 4.
                if (innerAndExpression.getSubExpressions() != null && innerAndExpression.getSubExpressions().size() > 0) {
                    innerAndExpression = ExpressionFactory.and();
                    currentAndExpression.addExpression(innerAndExpression);
                }
                innerAndExpression.addExpression(expr);
                innerAndExpression = null;
            } else
                innerAndExpression.addExpression(expr);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Each call replaces the buffer with this chunk alone, with nothing appended; whitespace
        // between elements also passes through here.
        buffer = new String(ch, start, length);
    }
}
