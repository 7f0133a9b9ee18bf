/*
 * SAX callback handler that fills an OpenParserSettings from the settings XML. startElement clears
 * the text buffer, characters appends each chunk of text to it, and endElement copies the
 * collected text into the setter whose element name matches, ignoring case. The buffer is shared
 * across callbacks, so the value an element gets is the text seen since the most recent start or
 * end tag.
 */
package com.g1.component.datasight.openparser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OpenParserSettingsHandler extends DefaultHandler {
	private OpenParserSettings settings;
	private StringBuilder sb = new StringBuilder();

	public OpenParserSettingsHandler(OpenParserSettings settings) {
		this.settings = settings;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Without namespace processing the parser passes an empty localName, so the qualified name
		// is used instead.
		String eName = localName;
		if ("".equals(eName)) eName = qName;
		// Text before this element (such as indentation) is not part of its value.
		sb = new StringBuilder();

		if ("grammar".equalsIgnoreCase(eName)) settings.setGrammar("test");

		if ("domain".equalsIgnoreCase(eName)) settings.setDomain(null);

		if ("defaultCulture".equalsIgnoreCase(eName)) settings.setDefaultCulture(null);

		if ("returnMultipleParsedRecords".equalsIgnoreCase(eName)) settings.setReturnMultipleParsedRecords(false);

		if ("Debug".equalsIgnoreCase(eName)) settings.setDebug(false);
	}

	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		// SAX may split one text node over several calls, so each chunk is appended rather than
		// assigned.
		for (int i = start; i < start + length; i++) {
			sb.append(ch[i]);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String eName = localName;
		if ("".equals(eName)) eName = qName;

		if ("grammar".equalsIgnoreCase(eName)) settings.setGrammar(sb.toString());

		if ("domain".equalsIgnoreCase(eName)) settings.setDomain(sb.toString());

		if ("defaultCulture".equalsIgnoreCase(eName)) settings.setDefaultCulture(sb.toString());

		if ("Culture".equalsIgnoreCase(eName)) settings.setCulture(sb.toString());

		// Only the exact text True, in any case, gives true; "yes", "1" or " True " with spaces
		// all give false.
		if ("returnMultipleParsedRecords".equalsIgnoreCase(eName)) settings.setReturnMultipleParsedRecords("True".equalsIgnoreCase(sb.toString()));

		if ("Debug".equalsIgnoreCase(eName)) settings.setDebug("True".equalsIgnoreCase(sb.toString()));

		sb = new StringBuilder();

	}
}
