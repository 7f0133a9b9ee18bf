/*
 * Stage settings for the transliterator: the default transliterator id, the record fields to
 * rewrite, and whether to strip accents after ICU transliteration. doInitialize fills these by
 * SAX-parsing the settings XML with a handler that is given this object. getSchema loads the
 * bundled XSD for the settings.
 */
package com.g1.component.datasight.transliterator;

import com.g1.component.datasight.common.AbstractSettings;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TransliteratorSettings extends AbstractSettings implements Settings {

	/**
	 * Used for records without their own TransliteratorID; execute stops the stage if this is null
	 * or blank.
	 */
	private String defaultTransliteratorID;

	/**
	 * Names of the record fields to rewrite; null leaves every record unchanged.
	 */
	private String [] transliterateInputFields;
	
	/**
	 * Applies only after ICU transliterators, never after a custom dictionary.
	 */
	private boolean removeAccentMarksFlag;
	
    public TransliteratorSettings() {
        super();
    }

    protected ValidationResults doInitialize(String settings) throws StageException {
        ValidationResults vR = new ValidationResults();

        try {
            InputSource settingsSource = new InputSource(new StringReader(settings));
            SAXParserFactory saxFactory = SAXParserFactory.newInstance();
            // do not resolve external entities in the settings XML
            saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser saxParser = saxFactory.newSAXParser();
            TransliteratorSettingsHandler handler = new TransliteratorSettingsHandler(this);
            saxParser.parse(settingsSource, handler);
        } catch (Exception e) {
            vR.addError(e.toString());
        }

        return vR;
    }

    public boolean isRemoveAccentMarksFlag() {
		return removeAccentMarksFlag;
	}

	public void setRemoveAccentMarksFlag(boolean removeAccentMarksFlag) {
		this.removeAccentMarksFlag = removeAccentMarksFlag;
	}

	protected Schema getSchema(final SchemaFactory factory) {
        Schema schema = null;
        // Resolved relative to this class's package, so the XSD must sit in a stage-settings
        // folder beside it.
        InputStream input = getClass().getResourceAsStream("stage-settings/transliterator-settings.xsd");
        Source source = new StreamSource(new BufferedInputStream(input));
        try {
            schema = factory.newSchema(source);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return schema;
    }

    public String getDefaultTransliteratorID() {
        return defaultTransliteratorID;
    }

    public void setDefaultTransliteratorID(String defaultTransliteratorID) {
        this.defaultTransliteratorID = defaultTransliteratorID;
    }

    public String[] getTransliterateInputFields() {
        return transliterateInputFields;
    }

    public void setTransliterateInputFields(String[] transliterateInputFields) {
        this.transliterateInputFields = transliterateInputFields;
    }

    @Override
    public String toString() {
        return "TransliteratorSettings{" +
                "defaultTransliteratorID='" + defaultTransliteratorID + '\'' +
                ", transliterateInputFields=" + (transliterateInputFields == null ? null : Arrays.asList(transliterateInputFields)) +
                '}';
    }
}
