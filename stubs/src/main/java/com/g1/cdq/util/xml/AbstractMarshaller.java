// Host stand-in: the platform's base class for XML readers and writers.
package com.g1.cdq.util.xml;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;

public abstract class AbstractMarshaller {

    /** The string value of the XPath expression evaluated at the node ("" when nothing matches). */
    public String getNodeValue(Node node, String xPath) {
        try {
            return XPathFactory.newInstance().newXPath().evaluate(xPath, node);
        } catch (XPathExpressionException e) {
            throw new IllegalArgumentException("Invalid XPath: " + xPath, e);
        }
    }
}
