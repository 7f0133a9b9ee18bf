package com.pb.spectrum.matching.privatematcher;

import com.g1.cdq.util.XMLUtil;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.w3c.dom.Element;

/**
 * This class parses and builds settings xml.
 * 
 * 
 */
class PrivateMatcherSettingsBuilder {

	private Element element;

	/**
	 * Builds document and gets the document element
	 * 
	 * @param settingsXml
	 * @throws Exception
	 */
	public PrivateMatcherSettingsBuilder(
			String settingsXml) throws Exception {
		// The XML is parsed here, so malformed settings fail at construction rather than in build.
		element = XMLUtil.createDocument(settingsXml).getDocumentElement();
	}

	/**
	 * unmarshal configuration and sets first record to 1.
	 * 
	 * @return the unmarshalled configuration
	 * @throws JAXBException
	 */
	public PrivateMatcherConfiguration build() throws JAXBException {

		JAXBContext context = JAXBContext
				.newInstance(PrivateMatcherConfiguration.class);
		Unmarshaller unMarshaller = context.createUnmarshaller();
		PrivateMatcherConfiguration privateMatcherConfiguration = (PrivateMatcherConfiguration) unMarshaller
				.unmarshal(element);
		// The first record is always forced to 1, overriding any value given in the XML.
		privateMatcherConfiguration.setFirstRecord(1);
		return privateMatcherConfiguration;
	}

}
