package com.g1.component.datasight.indexsink;

import com.g1.cdq.util.XMLUtil;
import com.g1.cdq.util.xml.MarshallerException;
import com.pb.spectrum.component.index.IndexBuilderConfiguration;

import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * XML Reader for index sink stage
 */
public class IndexSinkSettingsBuilder
{

    private Element element;

    /**
     * Constructor
     *
     * @param settingsXml            - input xml
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public IndexSinkSettingsBuilder(String settingsXml)
            throws ParserConfigurationException, SAXException, IOException
    {
        // The XML is parsed eagerly, so malformed input fails in the constructor before build is
        // called.
        this.element = XMLUtil.createDocument(settingsXml).getDocumentElement();
    }

    /**
     * Unmarshalls the xml document to index builder configuration using JAXB
     *
     * @return {@link IndexBuilderConfiguration}
     * @throws MarshallerException
     */
    public IndexBuilderConfiguration build() throws MarshallerException
    {

        try
        {
            // A new JAXB context is made on each call; this costs time but keeps no shared state.
            JAXBContext context = JAXBContext.newInstance(IndexBuilderConfiguration.class);

            Unmarshaller unMarshaller = context.createUnmarshaller();

            // Unmarshals from the root element and casts, so the root must map to
            // IndexBuilderConfiguration or a ClassCastException results.
            return (IndexBuilderConfiguration) unMarshaller.unmarshal(element);

        } catch (JAXBException e)
        {
            throw new MarshallerException(e);
        }
    }
}
