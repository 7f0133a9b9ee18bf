package com.g1.component.datasight.parsers.name.stage;

import com.g1.component.datasight.common.AbstractSettings;
import com.g1.component.datasight.parsers.name.ReferenceTableTypes;
import com.g1.dcg.stage.ValidationResults;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Name parser settings read from an XML settings document.
 */
public class XmlParserSettings extends AbstractSettings implements ParserSettings {

    /**
     * Mapping of an XML Reference Table Type to a {@code TableType} Object.
     */
    private static final Map<String, ReferenceTableTypes.TableType> referenceTableTypes = new HashMap<String, ReferenceTableTypes.TableType>();

    /**
     *  Name parse mode specified by the user in the xml settings.
     */
    private String personalNamesParserMode = null;

    /**
     *  Flag indicating if user chose to parse business names in the xml settings.
     */
    private boolean shouldParseBusinessNames = false;

    /**
     *  Flag indicating if user chose to retain commas in personal names in the xml settings.
     */
    private boolean shouldRetainCommasPersonalNames = false;

    /**
     *  Flag indicating if user chose to retain periods in personal names in the xml settings.
     */
    private boolean shouldRetainPeriodsPersonalNames = false;

    /**
     *  Flag indicating if user chose to retain commas in business names in the xml settings.
     */
    private boolean shouldRetainCommasBusinessNames = false;

    /**
     *  Flag indicating if user chose to retain periods in business names in the xml settings.
     */
    private boolean shouldRetainPeriodsBusinessNames = false;

    /**
     *  Flag indicating if user chose to break conjoined names in the xml settings.
     */
    private boolean shouldBreakConjoinedNames = false;

    /**
     *  Name culture specified by the user in the xml settings.
     */
    private String nameCulture = null;


    /**
     *  Holds an {@code XmlBasedReferenceTableUpdater} instance.
     */
    private XmlBasedReferenceTableUpdater referenceTableUpdater;


    static {
        // Next time we add or remove a table, don't forget to modify this block as well
        referenceTableTypes.put("AccountDescriptions", ReferenceTableTypes.TABLE_ACCOUNT_DESCRIPTIONS);
        // Keys must match the dictionary-name values used in the settings XML exactly, including
        // case; a name missing from this map makes initializeElement throw.
        referenceTableTypes.put("CompanyPrepositions", ReferenceTableTypes.TABLE_COMPANY_PREPOSITIONS);
        referenceTableTypes.put("CompanySuffixes", ReferenceTableTypes.TABLE_COMPANY_SUFFIXES);
        referenceTableTypes.put("CompanyTerms", ReferenceTableTypes.TABLE_COMPANY_TERMS);
        referenceTableTypes.put("CompoundFirstNames", ReferenceTableTypes.TABLE_COMPOUND_FIRST_NAMES);
        referenceTableTypes.put("Conjunctions", ReferenceTableTypes.TABLE_CONJUNCTIONS);
        referenceTableTypes.put("GeneralSuffixes", ReferenceTableTypes.TABLE_GENERAL_SUFFIXES);
        referenceTableTypes.put("LastNamePrefixes", ReferenceTableTypes.TABLE_LAST_NAME_PREFIXES);
        referenceTableTypes.put("MaturitySuffixes", ReferenceTableTypes.TABLE_MATURITY_SUFFIXES);
        referenceTableTypes.put("FirstNames", ReferenceTableTypes.TABLE_FIRST_NAMES);
        referenceTableTypes.put("LastNames", ReferenceTableTypes.TABLE_LAST_NAMES);
        referenceTableTypes.put("Titles", ReferenceTableTypes.TABLE_TITLES);
    }


    /**
     * Default constructor for class {@code XmlParserSettings}.
     */
    public XmlParserSettings() {
        referenceTableUpdater = new XmlBasedReferenceTableUpdater();
    }

    /**
     * Return name parse mode.
     *
     * @return name parse mode
     */
    public String personalNamesParseMode() {
        return personalNamesParserMode;
    }

    /**
     * Determine whether business names should be parsed.
     *
     * @return {@code true} if business name parsing is enabled and {@code false} otherwise
     */
    public boolean shouldParseBusinessNames() {
        return shouldParseBusinessNames;
    }

    /**
     * Determine whether commas in personal names should be retained.
     *
     * @return {@code true} if commas in personal names should be retained and {@code false} otherwise
     */
    public boolean shouldRetainCommasPersonalNames() {
        return shouldRetainCommasPersonalNames;
    }

    /**
     * Determine whether periods in personal names should be retained.
     *
     * @return {@code true} if  periods in personal names should be retained and {@code false} otherwise
     */
    public boolean shouldRetainPeriodsPersonalNames() {
        return shouldRetainPeriodsPersonalNames;
    }

    /**
     * Determine whether commas in business names should be retained.
     *
     * @return {@code true} if commas in business names should be retained and {@code false} otherwise
     */
    public boolean shouldRetainCommasBusinessNames() {
        return shouldRetainCommasBusinessNames;
    }

    /**
     * Determine id periods in business names should be retained.
     *
     * @return {@code true} if periods in business names should be retained and {@code false} otherwise
     */
    public boolean shouldRetainPeriodsBusinessNames() {
        return shouldRetainPeriodsBusinessNames;
    }

    /**
     * Determine whether conjoint names should be broken.
     *
     * @return {@code true} if conjoint names should be broken and {@code false} otherwise
     */
    public boolean shouldBreakConjoinedNames() {
        return shouldBreakConjoinedNames;
    }

    /**
     * Return culture for persons' names.
     *
     * @return culture for persons' names
     */
    public String getNameCulture() {
        return nameCulture;
    }

    /**
     * Return reference table updater.
     *
     * @return reference table updater
     */
    public ReferenceTableUpdater getReferenceTableUpdater() {
        return referenceTableUpdater;
    }

    /**
     * Set the user specified parse name mode.
     *
     * @param personalNamesParserMode The user specified parse mode for personal name parsing such as simple or extended.
     */
    public void setPersonalNamesParseMode(String personalNamesParserMode) {
        this.personalNamesParserMode = personalNamesParserMode;
    }

    /**
     * Set the flag whether to parse business names.
     *
     * @param shouldParseBusinessNames The flag determining whether business name parsing is enabled.
     */
    public void setShouldParseBusinessNames(boolean shouldParseBusinessNames) {
        this.shouldParseBusinessNames = shouldParseBusinessNames;
    }

    /**
     * Set the flag whether to retain commas in personal names.
     *
     * @param shouldRetainCommasPersonalNames The flag determining whether commas in personal names should be retained.
     */
    public void setShouldRetainCommasPersonalNames(boolean shouldRetainCommasPersonalNames) {
        this.shouldRetainCommasPersonalNames = shouldRetainCommasPersonalNames;
    }

    /**
     * Set the flag whether to retain periods in personal names.
     *
     * @param shouldRetainPeriodsPersonalNames The flag determining whether periods in personal names should be retained.
     */
    public void setShouldRetainPeriodsPersonalNames(boolean shouldRetainPeriodsPersonalNames) {
        this.shouldRetainPeriodsPersonalNames = shouldRetainPeriodsPersonalNames;
    }

    /**
     * Set the flag whether to retain commas in business names.
     *
     * @param shouldRetainCommasBusinessNames The flag determining whether commas in business names should be retained.
     */
    public void setShouldRetainCommasBusinessNames(boolean shouldRetainCommasBusinessNames) {
        this.shouldRetainCommasBusinessNames = shouldRetainCommasBusinessNames;
    }

    /**
     * Set the flag whether to retain periods in business names.
     *
     * @param shouldRetainPeriodsBusinessNames The flag determining whether periods in business names should be retained.
     */
    public void setShouldRetainPeriodsBusinessNames(boolean shouldRetainPeriodsBusinessNames) {
        this.shouldRetainPeriodsBusinessNames = shouldRetainPeriodsBusinessNames;
    }

    /**
     * Set the flag whether to break conjoined names.
     *
     * @param shouldBreakConjoinedNames The flag determining whether to break conjoined names.
     */
    public void setShouldBreakConjoinedNames(boolean shouldBreakConjoinedNames) {
        this.shouldBreakConjoinedNames = shouldBreakConjoinedNames;
    }

    /**
     * Set the name culture.
     *
     * @param nameCulture The culture for person names.
     */
    public void setNameCulture(String nameCulture) {
        this.nameCulture = nameCulture;
    }

    @Override
    public ValidationResults doInitialize(String settings) {
        ValidationResults validationResults = new ValidationResults();
        try {
            // external entities and DTDs are not resolved
            SAXReader reader = new SAXReader();
            // These three features turn off external general entities, external parameter entities
            // and external DTD loading before the settings string is read.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The settings arrive as a string, so they are read through a StringReader and no file
            // or URL is opened.
            Document document = reader.read(new StringReader(settings));
            // This replaces the empty results created above, so only parse errors reach the catch
            // blocks and are added there.
            validationResults = initializeElement(document.getRootElement());
        } catch (DocumentException e) {
            // Malformed XML becomes a validation error instead of an exception thrown to the
            // caller.
            validationResults.addError(e.toString());
        } catch (SAXException e) {
            // An unsupported reader feature also lands here as a validation error.
            validationResults.addError(e.toString());
        }
        return validationResults;
    }

    /**
     * Initialize parser settings with XML parser settings element.
     *
     * @param nameSettingsElement   XML parser settings element
     * @return validation results
     */
    public ValidationResults initializeElement(Element nameSettingsElement) {
        ValidationResults validationResults = new ValidationResults();
        Element personalNameParsingElement = nameSettingsElement.element("parse-personal-names");
        if (personalNameParsingElement != null) {
            // Mode and culture are stored as given and stay null if the attribute is absent.
            setPersonalNamesParseMode(personalNameParsingElement.attributeValue("mode"));
            setNameCulture(personalNameParsingElement.attributeValue("GenderDeterminationSource"));
            // Each flag attribute must be present: attributeValue returns null for a missing one,
            // and equalsIgnoreCase then throws. Only "true", in any case, sets a flag; any other
            // value clears it.
            setShouldRetainCommasPersonalNames(personalNameParsingElement.attributeValue("retain-commas").equalsIgnoreCase("true"));
            setShouldRetainPeriodsPersonalNames(personalNameParsingElement.attributeValue("retain-periods").equalsIgnoreCase("true"));
            setShouldBreakConjoinedNames(personalNameParsingElement.attributeValue("conjoined-names").equalsIgnoreCase("true"));
        }

        Element businessNameParsingElement = nameSettingsElement.element("parse-business-names");
        if (businessNameParsingElement != null) {
            // if parse-business-names element exists in the settings xml
            setShouldParseBusinessNames(true);
            // As with personal names, retain-commas and retain-periods must both be present here.
            setShouldRetainCommasBusinessNames(businessNameParsingElement.attributeValue("retain-commas").equalsIgnoreCase("true"));
            setShouldRetainPeriodsBusinessNames(businessNameParsingElement.attributeValue("retain-periods").equalsIgnoreCase("true"));
        }

        Element dictionaryUpdatesElement = nameSettingsElement.element("dictionary-updates");
        if (dictionaryUpdatesElement != null) {
            // if dictionary update element exists in the settings xml
            Iterator dictionaryIterator = dictionaryUpdatesElement.elementIterator("dictionary-update");
            while (dictionaryIterator.hasNext()) {
                Element dictionary = (Element) dictionaryIterator.next();
                String dictionaryName = dictionary.attributeValue("dictionary-name");
                String fileName = dictionary.attributeValue("dictionary-value");

                // A name not in the static map stops the whole initialization with an exception
                // rather than a validation error. Entries read before it stay in the updater.
                ReferenceTableTypes.TableType tableType = referenceTableTypes.get(dictionaryName);
                if (tableType != null) {
                    // The updater belongs to this settings object, so calling initializeElement
                    // twice adds the dictionaries a second time.
                    referenceTableUpdater.addUpdatedTable(tableType, fileName);
                } else {
                     throw new IllegalStateException("Illegal dictionary type " + dictionaryName + '!');
                }
            }
        }
        return validationResults;
    }

    @Override
    protected Schema getSchema(SchemaFactory factory) {
        Schema schema = null;
        // The schema is loaded from the classpath; if the resource is missing, input is null and
        // building the source fails.
        InputStream input = getClass().getClassLoader().getResourceAsStream("stage-settings/nameparser-settings.xsd");
        Source source = new StreamSource(new BufferedInputStream(input));
        try {
            // If the schema fails to compile, the stack trace is printed and null is returned.
            schema = factory.newSchema(source);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return schema;
    }
}
