/*
 * Turns an XML settings string into the name variant finder settings held by the parent class.
 * doInitialize parses the text with dom4j and hands the root element to initializeElement, which
 * copies the attributes of its name-variances child into the inherited setters. Parse failures
 * come back as validation errors rather than as exceptions. getSchema supplies the XSD that the
 * parent class can validate against.
 */
package com.g1.component.datasight.namevariantfinder;

import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlNameVariantFinderSettings extends AbstractNameVariantFinderSettings {

	/**
	 * @see com.g1.component.datasight.common.AbstractSettings#doInitialize(java.lang.String)
	 */
	@Override
	protected ValidationResults doInitialize(String settings) throws StageException {
		ValidationResults validationResults = new ValidationResults();
		try {
			SAXReader reader = new SAXReader();
			// Reject DOCTYPE declarations so no external entities are resolved
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = reader.read(new StringReader(settings));
			Element element = document.getRootElement();
			// A document that parses is never reported as invalid here, because initializeElement
			// returns empty results; errors come only from the catch blocks below.
			return initializeElement(element);
		} catch (DocumentException e) {
			validationResults.addError(e.toString());
		} catch (SAXException e) {
			// This catch covers the setFeature call, which throws SAXException when the reader
			// does not recognise or support the feature.
			validationResults.addError(e.toString());
		}
		return validationResults;
	}

	private ValidationResults initializeElement(Element settingsElement) throws StageException {
		ValidationResults validationResults = new ValidationResults();
		// Without a name-variances child nothing is set, so mode and every field name stay null,
		// and processGender and processCulture report false.
		Element nameVariantsElement = settingsElement.element("name-variances");
		// Boolean.valueOf gives false for a missing attribute or for any text other than true (in
		// any case). Leaving out both UseRomanized and UseNative therefore selects every writing
		// system in setWritingSystems.
		if (nameVariantsElement != null) {
			// Mode
			setMode(nameVariantsElement.attributeValue("mode"));
			// Set gender field
			setGenderFieldName(nameVariantsElement.attributeValue("GenderField"));
			// Culture field
			setCultureFieldName(nameVariantsElement.attributeValue("CultureField"));
			// Name field
			setNameFieldName(nameVariantsElement.attributeValue("NameField"));
			// Writing system.  Convert to boolean
			setWritingSystems(Boolean.valueOf(nameVariantsElement.attributeValue("UseRomanized")),
				Boolean.valueOf(nameVariantsElement.attributeValue("UseNative")),
				Boolean.valueOf(nameVariantsElement.attributeValue("UseJapanese.Kana")),
				Boolean.valueOf(nameVariantsElement.attributeValue("UseJapanese.Kanji")));

		}
		return validationResults;
	}

	/**
	 * @see com.g1.component.datasight.common.AbstractSettings#getSchema(javax.xml.validation.SchemaFactory)
	 */
	@Override
	protected Schema getSchema(SchemaFactory factory) {
		Schema schema = null;
		// The class loader resolves this path from the classpath root.
		InputStream input = getClass().getClassLoader().getResourceAsStream("stage-settings/namevariant-settings.xsd");
		Source source = new StreamSource(new BufferedInputStream(input));
		try {
			schema = factory.newSchema(source);
		} catch (SAXException e) {
			// If the schema cannot be compiled, the trace is printed and the method returns null.
			e.printStackTrace();
		}
		return schema;
	}
}
