/*
 * Holds the settings of a best-of-breed consolidation stage in two sections and converts them
 * between XML text and objects. The template section belongs to the Primary consolidation type,
 * and the best-of-breed section belongs to every other type. doInitialize keeps the raw text and
 * runs a SAX parse in which BestOfBreedSettingsHandler writes each parsed value straight into this
 * object through addRule, addIf and the setters. asXML goes the other way: it turns the rule sets
 * into IfExpressionData lists and wraps them with the scalar fields in XML models that ObjectToXml
 * serializes. getSchema loads the bundled XSD from the class path.
 */
package com.g1.component.datasight.BestOfBreed;

import com.g1.component.consolidation.ConsolidationRules;
import com.g1.component.consolidation.IfExpression;
import com.g1.component.consolidation.api.settings.ConsolidationType;
import com.g1.component.datasight.common.AbstractSettings;
import com.g1.component.datasight.consolidation.xml.IfExpressionData;
import com.g1.component.datasight.consolidation.xml.ObjectToXml;
import com.g1.component.datasight.consolidation.xml.model.ConsolidationConfigurationXmlModel;
import com.g1.component.datasight.consolidation.xml.model.ConsolidationSettingsXmlModel;
import com.g1.component.datasight.consolidation.xml.model.RuleDataXmlModel;
import com.g1.component.datasight.matcher.xml.SortConfiguration;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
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

public class BestOfBreedSettings extends AbstractSettings {

    private String ruleName;
    /**
     * Defaults to true, but parsing overwrites it with Boolean.parseBoolean, so a RuleData element
     * without an isCustomRule attribute leaves it false.
     */
    private boolean isCustomRule = true;
    /**
     * Both types stay null until addRule routes a ConsolidationType here: Primary goes to the
     * template type and any other value to the best-of-breed type.
     */
    private ConsolidationType ruleTypeTemplate = null;
    private ConsolidationType ruleTypeBestOfBreed = null;
    /**
     * Set by addRule or the setters. asXML reads only buildTemplate, to decide whether the
     * template section is written; buildBestOfBreed is kept and compared in equals but not read
     * there.
     */
    private boolean buildTemplate = false;
    private boolean buildBestOfBreed = false;
    /**
     * Both rule sets start empty, so addIf can append without a null check until a setter replaces
     * them.
     */
    private ConsolidationRules rulesBestOfBreed = new ConsolidationRules();
    private ConsolidationRules rulesTemplate = new ConsolidationRules();
    private String groupID = null;
    /**
     * Cache sizes stay 0 unless the settings text supplies them; asXML passes them with
     * useCompressedStream into a SortConfiguration.
     */
    private int internalCacheSize = 0;
    private int externalCacheSize = 0;
    private boolean useCompressedStream = false;
    private boolean overrideSortConfiguration = false;
    /**
     * Sorting is on by default; the handler turns it off only when the GroupID sort attribute
     * reads "false".
     */
    private boolean isSortEnabled = true;

    /**
     * Raw text from the last doInitialize call, stored before parsing; it is not part of equals or
     * hashCode.
     */
    private String settingXML = null;

    /**
     * Default to false and null when the settings text has no Backtrack element.
     */
    private boolean isBacktrackingEnabled;
    private String backtrackingFieldName;

    public String getSettingXML()
    {
        return settingXML;
    }


    @Override
    public Schema getSchema(SchemaFactory factory)  {
        Schema schema = null;
        // The XSD is read through this class's loader. A SAXException from compiling it is
        // rethrown unchecked, and the finally block closes the stream either way, ignoring close
        // failures.
        final InputStream input = this.getClass().getClassLoader().getResourceAsStream("stage-settings/bestofbreed-settings.xsd");
        final BufferedInputStream inputStream = new BufferedInputStream(input);
        try {
            final Source source = new StreamSource(inputStream);
            schema = factory.newSchema(source);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // ignore
            }
        }
        return schema;
    }


    @Override
    public ValidationResults doInitialize(final String settings) {
        final ValidationResults validationResults = new ValidationResults();
        try {
            // Stored before parsing, so the text is kept even when the parse below fails.
            this.settingXML = settings;
            final InputSource settingsSource = new InputSource(new StringReader(settings));
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Do not resolve external entities or DTDs from the settings text
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser saxParser = parserFactory.newSAXParser();
            // The handler writes into this object as elements arrive, so a failure partway through
            // leaves the values from earlier elements in place.
            final BestOfBreedSettingsHandler handler = new BestOfBreedSettingsHandler(this);
            saxParser.parse(settingsSource, handler);
        } catch (Exception e) {
            // Every exception becomes one error string in the results instead of being thrown.
            // This includes parser setup errors, an unknown operator, a bad ConsolidationType name
            // and a non-numeric cache size.
            validationResults.addError(e.toString());
        }
        return validationResults;

    }


    public String asXML() throws StageException {
        List<IfExpressionData> ifExpressionsOfBobRules = null;
        List<IfExpressionData> ifExpressionsOfTemplateRules = null;
        final ConsolidationRules bobRules = getBestOfBreedRules();
        // A null or empty best-of-breed rule set is passed on as a null list, not an empty one.
        if (null != bobRules && bobRules.size() > 0) {
            ifExpressionsOfBobRules = ObjectToXml.readRules(bobRules);
        }
        final ConsolidationRules templateRules = getTemplateRules();
        // Template rules are read only when buildTemplate is set; otherwise the list stays null.
        if (buildTemplate && null != templateRules && templateRules.size() > 0) {
            ifExpressionsOfTemplateRules = ObjectToXml.readRules(templateRules);
        }
        // One Backtrack instance is shared by both sections written below.
        final Backtrack backtrack = new Backtrack(isBacktrackingEnabled,backtrackingFieldName);
        // The best-of-breed section is always written, even when buildBestOfBreed is false, and
        // only this section carries the group ID and sort configuration.
        final ConsolidationSettingsXmlModel consolidationSettingsForBobRules = ObjectToXml.populateConsolidationSettingsXmlModel(
                groupID,
                isSortEnabled,
                overrideSortConfiguration,
                new SortConfiguration(internalCacheSize, externalCacheSize, useCompressedStream),
                backtrack,
                ifExpressionsOfBobRules,
                ruleTypeBestOfBreed
        );

        // Section order is fixed: best-of-breed first, then template when present.
        List<ConsolidationSettingsXmlModel> consolidationSettingsXmlModelList = new ArrayList<>();
        consolidationSettingsXmlModelList.add(consolidationSettingsForBobRules);

        // buildTemplate is set by addRule for a Primary type or by setBuildTemplate.
        if (buildTemplate) {
            final ConsolidationSettingsXmlModel consolidationSettingsForTemplateRules = ObjectToXml.populateConsolidationSettingsXmlModel(
                    ifExpressionsOfTemplateRules,
                    ruleTypeTemplate,
                    backtrack
            );
            consolidationSettingsXmlModelList.add(consolidationSettingsForTemplateRules);
        }

        return ObjectToXml.createXmlFromSettings(new ConsolidationConfigurationXmlModel(
                new RuleDataXmlModel(ruleName, isCustomRule),
                consolidationSettingsXmlModelList
        ), ConsolidationConfigurationXmlModel.class);
    }


    public ConsolidationType getRuleTypeBestOfBreed()
    {
        return ruleTypeBestOfBreed;
    }

    public void setGroupID(String groupID) {
        this.groupID= groupID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setBuildTemplate(boolean buildTemplate) {
        this.buildTemplate= buildTemplate;
    }

    public boolean getBuildTemplate() {
        return buildTemplate;
    }

    public void setBuildBestOfBreed(boolean buildBestOfBreed)
    {
        this.buildBestOfBreed= buildBestOfBreed;
    }

    public boolean getBuildBestOfBreed() {
        return buildBestOfBreed;
    }

    /**
     * Any type other than Primary, null included, goes to the best-of-breed side. A repeated call
     * with the same type rewrites the same two fields, so the handler calling it at both
     * ConsolidationType and rule end leaves the same state.
     */
    public void addRule(ConsolidationType ruleType)
    {
        if (ruleType == ConsolidationType.Primary) {
            ruleTypeTemplate= ruleType;
            buildTemplate= true;
        }
        else {
            ruleTypeBestOfBreed= ruleType;
            buildBestOfBreed= true;
        }
    }

    public ConsolidationRules getBestOfBreedRules()
    {
        return rulesBestOfBreed;
    }

    public ConsolidationRules getTemplateRules()
    {
        return rulesTemplate;
    }

    public void setBestOfBreedRules(ConsolidationRules rulesBestOfBreed)
    {
        this.rulesBestOfBreed= rulesBestOfBreed;
    }

    public void setTemplateRules(ConsolidationRules rulesTemplate)
    {
        this.rulesTemplate= rulesTemplate;
    }

    /**
     * Uses the same Primary/other routing as addRule. The expression is appended to the matching
     * rule set, and that set's areTest is set to true on every call.
     */
    public void addIf(ConsolidationType ruleType, IfExpression ifExpression)
    {
        if (ruleType == ConsolidationType.Primary) {
            rulesTemplate.addIfExpression(ifExpression);
            rulesTemplate.setAreTest(true);
        }

        else {
            rulesBestOfBreed.addIfExpression(ifExpression);
            rulesBestOfBreed.setAreTest(true);
        }
    }

    public boolean getIsBacktrackingEnabled() {
        return isBacktrackingEnabled;
    }

    public void setIsBacktrackingEnabled(boolean isBacktrackingEnabled) {
        this.isBacktrackingEnabled = isBacktrackingEnabled;
    }

    public String getBacktrackingFieldName() {
        return backtrackingFieldName;
    }

    public void setBacktrackingFieldName(String backtrackingFieldName) {
        this.backtrackingFieldName= backtrackingFieldName;
    }

    public void setSortEnabled(boolean sortEnabled) {
        isSortEnabled = sortEnabled;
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


    public String getRuleName() {
        return ruleName;
    }


    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public boolean getIsCustomRule() {
        return isCustomRule;
    }

    public void setIsCustomRule(boolean customRule) {
        isCustomRule = customRule;
    }

    /**
     * Every field except settingXML is compared, so two objects parsed from differently formatted
     * text with the same values are equal. Enum types are compared by identity and rule sets
     * through their own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BestOfBreedSettings that = (BestOfBreedSettings) o;
        return isCustomRule == that.isCustomRule && buildTemplate == that.buildTemplate && buildBestOfBreed == that.buildBestOfBreed && internalCacheSize == that.internalCacheSize && externalCacheSize == that.externalCacheSize && useCompressedStream == that.useCompressedStream && overrideSortConfiguration == that.overrideSortConfiguration && isSortEnabled == that.isSortEnabled && isBacktrackingEnabled == that.isBacktrackingEnabled && Objects.equals(ruleName, that.ruleName) && ruleTypeTemplate == that.ruleTypeTemplate && ruleTypeBestOfBreed == that.ruleTypeBestOfBreed && Objects.equals(rulesBestOfBreed, that.rulesBestOfBreed) && Objects.equals(rulesTemplate, that.rulesTemplate) && Objects.equals(groupID, that.groupID) && Objects.equals(backtrackingFieldName, that.backtrackingFieldName);
    }

    /**
     * Hashes the same fields equals compares, so equal objects get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(ruleName, isCustomRule, ruleTypeTemplate, ruleTypeBestOfBreed, buildTemplate, buildBestOfBreed, rulesBestOfBreed, rulesTemplate, groupID, internalCacheSize, externalCacheSize, useCompressedStream, overrideSortConfiguration, isSortEnabled, isBacktrackingEnabled, backtrackingFieldName);
    }
}
