/*
 * Reads settings XML as a SAX handler. startElement opens a property: it records the key attribute
 * and empties the buffer. characters collects text only while a key is open, and endElement trims
 * the text and writes it to the settings object it was given. The element name is matched in any
 * case and the key exactly; unknown keys are dropped.
 */
package com.g1.component.datasight.transliterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills TransliteratorSettings from settings XML of the form
 * {@code <property key="DefaultTransliteratorID">Any-Latin</property>}; the input fields are one
 * comma-separated value.
 */
public class TransliteratorSettingsHandler extends DefaultHandler
{
	private TransliteratorSettings settings;
	private String key = null; // key of the property being read
	private StringBuilder value = new StringBuilder();

	public TransliteratorSettingsHandler(TransliteratorSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public void startElement(String uri, String localName,
						     String qName, Attributes attributes)
		throws SAXException
	{
		String eName = localName;
		// Without namespace processing localName is empty, so the qualified name stands in.
		if ("".equals(eName))
			eName = qName;

		if (TransliteratorConstant.PROPERTY.equalsIgnoreCase(eName))
		{
			key = attributes.getValue(TransliteratorConstant.KEY);
			// Clearing here keeps an earlier property's text out of this one.
			value.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// Text outside a property, or in one with no key attribute, is skipped.
		if (key != null)
			value.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
		throws SAXException
	{
		String eName = localName;
		if ("".equals(eName))
			eName = qName;

		if (!TransliteratorConstant.PROPERTY.equalsIgnoreCase(eName) || key == null)
			return;

		// For example, fields " a , b " become a and b, empty text gives an empty array, and flag
		// text other than "true" gives false.
		String text = value.toString().trim();
		if (TransliteratorConstant.DEFAULT_TRANSLITERATOR_ID.equals(key))
			settings.setDefaultTransliteratorID(text);

		else if (TransliteratorConstant.TRANSLITERATE_INPUT_FIELDS.equals(key))
			settings.setTransliterateInputFields(text.isEmpty() ? new String[0] : text.split("\\s*,\\s*"));

		else if (TransliteratorConstant.REMOVE_ACCENT_MARKS_FLAG.equals(key))
			settings.setRemoveAccentMarksFlag(Boolean.parseBoolean(text));

		// Closing the key keeps later text out of the buffer.
		key = null;
	}
}
