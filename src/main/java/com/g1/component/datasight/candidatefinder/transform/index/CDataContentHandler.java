package com.g1.component.datasight.candidatefinder.transform.index;

import com.sun.xml.txw2.output.XMLWriter;

import java.io.Writer;

import org.xml.sax.SAXException;

/**
 * Writes the SAX events of a marshaller as XML text; a text that holds markup (the embedded search
 * configuration) is written as a CDATA section, the rest escaped.
 */
public class CDataContentHandler extends XMLWriter {

    public CDataContentHandler(Writer writer, String encoding) {
        super(writer, encoding);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String text = new String(ch, start, length);
        // Each characters call is judged on its own chunk; only '<' or '&' cause CDATA, other text
        // is escaped.
        boolean cdata = text.indexOf('<') >= 0 || text.indexOf('&') >= 0;
        if (cdata) {
            startCDATA();
        }
        // The CDATA section wraps exactly this chunk.
        super.characters(ch, start, length);
        if (cdata) {
            endCDATA();
        }
    }
}
