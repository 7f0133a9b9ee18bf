/*
 * Holds the open parser stage's settings: grammar, domain, default culture, culture and two flags.
 * initialize streams the settings XML through an OpenParserSettingsHandler, which pushes element
 * text into the setters below. Any exception raised while parsing is turned into a validation
 * error. getSchema loads the XSD for the parent class.
 */
package com.g1.component.datasight.openparser;

import com.g1.component.datasight.common.AbstractSettings;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OpenParserSettings extends AbstractSettings implements Settings {

	private String grammar = null;
	private String domain = null;
	private String defaultCulture = null;
	private String culture = null;
	private boolean returnMultipleParsedRecords = false;
	private boolean debug = false;

	/**
	 * On success the returned results are empty. Values absent from the XML keep the field
	 * defaults, null or false.
	 */
	@Override
	public ValidationResults initialize(String settings) throws StageException {
		InputSource settingsSource = new InputSource(new StringReader(settings));
		ValidationResults vr = new ValidationResults();

		try {
			// Use the default (non-validating) parser
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Reject DOCTYPE declarations so no external entities are resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			SAXParser saxParser = factory.newSAXParser();

			// The handler writes into this object during parsing, so the getters reflect the XML
			// only after parse returns.
			OpenParserSettingsHandler handler = new OpenParserSettingsHandler(this);
			saxParser.parse(settingsSource, handler);

		} catch (Exception e) {
			// Factory configuration errors, SAX errors and I/O errors all end up here as one
			// validation error holding the exception's text. Values set before the failure stay
			// set.
			vr.addError(e.toString());
		}

		return vr;
	}

	@Override
	protected ValidationResults doInitialize(String settings) throws StageException {
		return null;
	}

	@Override
	protected Schema getSchema(SchemaFactory factory) {
		Schema schema = null;
		// Without a leading slash, Class.getResourceAsStream resolves the path relative to this
		// class's package.
		InputStream input = getClass().getResourceAsStream("stage-settings/openparser-settings.xsd");
		Source source = new StreamSource(new BufferedInputStream(input));
		try {
			schema = factory.newSchema(source);
		} catch (SAXException e) {
			// If the schema cannot be compiled, the trace is printed and null is returned.
			e.printStackTrace();
		}
		return schema;
	}

	public void setGrammar(String value) {
		this.grammar = value;
	}

	public String getGrammar() {
		return grammar;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setDefaultCulture(String culture) {
		this.defaultCulture = culture;
	}

	public String getDomain() {
		return domain;
	}

	public String getDefaultCulture() {
		return defaultCulture;
	}

	public void setCulture(String culture) {
		this.culture = culture;
	}

	public String getCulture() {
		return culture;
	}

	/**
	 * Stays false unless a returnMultipleParsedRecords element whose text is True, in any case, is
	 * read.
	 */
	public boolean getReturnMultipleParsedRecords() {
		return returnMultipleParsedRecords;
	}

	public void setReturnMultipleParsedRecords(boolean returnMultipleParsedRecords) {
		this.returnMultipleParsedRecords = returnMultipleParsedRecords;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

}
