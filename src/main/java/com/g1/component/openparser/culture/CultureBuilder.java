/*
 * Converts the culture tree between XML and Culture objects through one JAXBContext built for
 * Culture. Each call creates its own unmarshaller or marshaller. JAXB failures are wrapped in
 * OpenParserException with the cause kept.
 */
package com.g1.component.openparser.culture;

import com.g1.component.openparser.OpenParserException;

import java.io.Reader;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Reads and writes the culture tree XML: {@code <culture id=""><description/><rule id="">text</rule>
 * <tag id="">text</tag><culture id="en">...</culture></culture>}.
 */
public class CultureBuilder {

	private static final String ENCODING = "UTF-8";

	private final JAXBContext context;

	public CultureBuilder() throws JAXBException {
		context = JAXBContext.newInstance(Culture.class);
	}

	public Culture unmarshall(Reader reader) throws OpenParserException {
		try {
			// While reading, JAXB calls each Culture's afterUnmarshal. This links every child
			// culture to its parent, so getAllRules and getAllTags can inherit.
			return (Culture) context.createUnmarshaller().unmarshal(reader);
		} catch (JAXBException e) {
			throw new OpenParserException("Not a culture: " + e, e);
		}
	}

	public void marshall(Writer writer, Culture culture) throws OpenParserException {
		try {
			Marshaller marshaller = context.createMarshaller();
			// Formatted output writes the nested cultures indented.
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.marshal(culture, writer);
		} catch (JAXBException e) {
			throw new OpenParserException(e);
		}
	}

	public String getEncoding() {
		return ENCODING;
	}
}
