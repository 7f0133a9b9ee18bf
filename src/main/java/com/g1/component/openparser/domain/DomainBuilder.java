/*
 * Converts domains between XML and Domain objects through one JAXBContext built for Domain. Each
 * call creates its own unmarshaller or marshaller. JAXB failures surface as IOException with the
 * cause kept.
 */
package com.g1.component.openparser.domain;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Reads and writes the domain XML: {@code <domain id="" readOnly=""><description/><grammar
 * culture="">text</grammar>...</domain>}.
 */
public class DomainBuilder {

	private static final String ENCODING = "UTF-8";

	private final JAXBContext context;

	public DomainBuilder() throws JAXBException {
		context = JAXBContext.newInstance(Domain.class);
	}

	public Domain unmarshallDomain(Reader reader) throws IOException {
		try {
			return (Domain) context.createUnmarshaller().unmarshal(reader);
		} catch (JAXBException e) {
			// The message carries the JAXB error text, which says what in the XML failed.
			throw new IOException("Not a domain: " + e, e);
		}
	}

	public void marshall(Writer writer, Domain domain) throws IOException {
		try {
			Marshaller marshaller = context.createMarshaller();
			// Formatted output writes each grammar element indented.
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.marshal(domain, writer);
		} catch (JAXBException e) {
			throw new IOException(e);
		}
	}

	public String getEncoding() {
		return ENCODING;
	}
}
