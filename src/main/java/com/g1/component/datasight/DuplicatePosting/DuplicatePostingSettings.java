/*
 * Holds the duplicate-posting stage settings: group field, rule type, sort flags, cache sizes and
 * a ConsolidationRules set. doInitialize stores the raw XML text and runs a SAX parse with a
 * DuplicatePostingSettingsHandler, which writes parsed values back through the setters and addIf.
 * asXML goes the other way, building an XML model from the current fields through ObjectToXml.
 * getSchema supplies the XSD used for validation, and equals and hashCode compare every parsed
 * field but not the stored XML text.
 */
package com.g1.component.datasight.DuplicatePosting;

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

public class DuplicatePostingSettings extends AbstractSettings {

    private ConsolidationRules rulesDuplicatePosting = new ConsolidationRules();
    /**
     * Null means no group field: execute then sorts on a blank column name and does not sort.
     */
    private String groupID = null;
    private ConsolidationType ruleType = null;

    private int internalCacheSize = 0;
    private int externalCacheSize = 0;
    private boolean useCompressedStream = false;
    private boolean overrideSortConfiguration = false;
    /**
     * Sorting defaults to on. Only a GroupID sort attribute of "false" turns it off.
     */
    private boolean isSortEnabled = true;
    /**
     * Raw XML text from the last doInitialize call, which execute re-parses into a fresh object.
     */
    private String settingXML = null;

    public String getSettingXML() {
        return settingXML;
    }

    /**
     * Loads the XSD from the classpath. A schema error is printed and null is returned instead of
     * being thrown.
     */
    @Override
    public Schema getSchema(SchemaFactory factory) {
        Schema schema = null;
        InputStream input = this.getClass().getClassLoader().getResourceAsStream("stage-settings/duplicateposting-settings.xsd");
        Source source = new StreamSource(new BufferedInputStream(input));
        try {
            schema = factory.newSchema(source);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return schema;
    }


    /**
     * Any exception during parsing becomes one error entry in the returned results. Fields set
     * before the failure keep their values.
     */
    @Override
    public ValidationResults doInitialize(String settings) {
        ValidationResults vR=new ValidationResults();
        try {

            // Stored before parsing, so the text is kept even when the parse fails.
            settingXML = settings;
            InputSource settingsSource = new InputSource(new StringReader(settings));

            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Do not resolve external entities from the settings XML
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = parserFactory.newSAXParser();

            // The handler writes straight into this object, and rules are appended rather than
            // replaced. Parsing twice into the same instance therefore accumulates if-expressions.
            DuplicatePostingSettingsHandler handler = new DuplicatePostingSettingsHandler(this);

            saxParser.parse(settingsSource, handler);
        } catch (Exception e) {
            vR.addError(e.toString());
        }
        return vR;
    }


    public String asXML() throws StageException {

        // Stays null when there are no rules, so the XML model is built without rule expressions.
        List<IfExpressionData> ifExpressionsOfDupPostingRules = null;

        final ConsolidationRules dupPostingRules = getDuplicatePostingRules();
        if (null != dupPostingRules && dupPostingRules.size() > 0) {
            ifExpressionsOfDupPostingRules = ObjectToXml.readRules(dupPostingRules);
        }

        final ConsolidationSettingsXmlModel consolidationSettingsXmlModel = ObjectToXml.populateConsolidationSettingsXmlModel(
                groupID, isSortEnabled, overrideSortConfiguration,
                new SortConfiguration(internalCacheSize,externalCacheSize,useCompressedStream), ifExpressionsOfDupPostingRules,ruleType);

        return (ObjectToXml.createXmlFromSettings(consolidationSettingsXmlModel, ConsolidationSettingsXmlModel.class));
    }



    public ConsolidationType getRuleType() {
        return ruleType;
    }

    public void setRuleType(ConsolidationType ruleType) {
        this.ruleType = ruleType;
    }

    public void setGroupID(String groupID){
        this.groupID=groupID;
    }

    public String getGroupID(){
        return groupID;
    }

    public ConsolidationRules getDuplicatePostingRules(){
        return rulesDuplicatePosting;
    }
    /**
     * Appends the expression to the shared rule set and calls setAreTest(true) on it on every add.
     */
    public void addIf(IfExpression ifExpression){
        rulesDuplicatePosting.addIfExpression(ifExpression);
        rulesDuplicatePosting.setAreTest(true);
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

    /**
     * settingXML is left out of the comparison, so objects parsed from differently formatted XML
     * with the same values compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }

        if (o == null || getClass() != o.getClass()){
            return false;
        }

        DuplicatePostingSettings that = (DuplicatePostingSettings) o;
        return internalCacheSize == that.internalCacheSize &&
                externalCacheSize == that.externalCacheSize &&
                useCompressedStream == that.useCompressedStream &&
                overrideSortConfiguration == that.overrideSortConfiguration &&
                isSortEnabled == that.isSortEnabled &&
                Objects.equals(rulesDuplicatePosting, that.rulesDuplicatePosting) &&
                Objects.equals(groupID, that.groupID) &&
                ruleType == that.ruleType;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, keeping the two consistent.
        return Objects.hash(rulesDuplicatePosting, groupID, ruleType, internalCacheSize, externalCacheSize, useCompressedStream, overrideSortConfiguration, isSortEnabled);
    }
}
