/*
 * Validates rule XML against the matchrule-settings.xsd schema on the classpath and reports any
 * failure as MatchRuleException. Each call reloads the schema and builds a fresh validator, so no
 * state is kept between calls.
 */
package com.g1.component.datasight.matcher.matchrule;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

public class MatchRuleValidator {

	private static SchemaFactory createSchemaFactory() throws MatchRuleException {
		try {
			// newInstance throws IllegalArgumentException when no factory supports W3C XML Schema,
			// and that is turned into the checked MatchRuleException.
			return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		} catch (IllegalArgumentException e) {
			throw new MatchRuleException(e);
		}
	}

	public void validateMatchRuleXMl(String ruleXML) throws MatchRuleException {

		try {
			InputStream input = getClass().getClassLoader().getResourceAsStream("com/g1/component/datasight/matcher/matchrule/matchrule-settings.xsd");
			Source source = new StreamSource(new BufferedInputStream(input));

			SchemaFactory schemaFactory = createSchemaFactory();

			Schema schema = schemaFactory.newSchema(source);
			Validator schemaValidator = schema.newValidator();
			// the rule XML comes from callers, so external DTDs and schemas are not resolved
			schemaValidator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			schemaValidator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");

			Source ruleXMLSource = new StreamSource(new StringReader(ruleXML));
			// validate() throws SAXException on the first schema violation or malformed XML, and
			// the catch below rethrows it as MatchRuleException. Returning normally means the XML
			// conforms.
			schemaValidator.validate(ruleXMLSource);
		} catch (SAXException | IOException e) {
			throw new MatchRuleException(e);
		}
	}
}
