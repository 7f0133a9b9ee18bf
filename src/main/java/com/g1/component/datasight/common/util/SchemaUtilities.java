/*
 * Creates W3C XML Schema factories and validates XML text against a compiled schema. Library
 * failures are wrapped in StageException, so callers handle a single checked type.
 */
package com.g1.component.datasight.common.util;

import com.g1.dcg.stage.StageException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

public final class SchemaUtilities {
    /**
     * newInstance throws IllegalArgumentException when no implementation supports that schema
     * language.
     */
    public static SchemaFactory createSchemaFactory() throws StageException{
        try {
            return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        } catch (IllegalArgumentException e) {
            throw new StageException(e);
        }
    }
    
    public static void validateSchema(Schema schema, String settingXML) throws StageException {
        // A new Validator is made on each call because JAXP validators are not thread-safe, while
        // a Schema may be shared.
        Validator schemaValidator = schema.newValidator();
        // Block external DTDs where the parser supports it
        try {
            // In JAXP, an empty protocol list permits no external DTD access at all.
            schemaValidator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        } catch (SAXException e) {
            // property not supported by this implementation
        }
        Source source = new StreamSource(new StringReader(settingXML));
        try {
            // Schema violations (SAXException) and read failures (IOException) both surface as
            // StageException.
            schemaValidator.validate(source);
        } catch (SAXException e) {
            throw new StageException(e);
        } catch (IOException e) {
            throw new StageException(e);
        }
    }
}
