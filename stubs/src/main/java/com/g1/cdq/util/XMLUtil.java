// Host stand-in: the platform's DOM helpers.
package com.g1.cdq.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XMLUtil {

    private XMLUtil() {
    }

    /** Parses an XML string (namespace aware; external entities and DTDs are not loaded). */
    public static Document createDocument(String xml) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /** The first child element with the given name, or null. */
    public static Node getChild(Node node, String name) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (isElement(children.item(i), name)) {
                return children.item(i);
            }
        }
        return null;
    }

    /** The child elements with the given name, in document order; empty if none. */
    public static List<Node> getChildren(Node node, String name) {
        List<Node> result = new ArrayList<Node>();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (isElement(children.item(i), name)) {
                result.add(children.item(i));
            }
        }
        return result;
    }

    /** The attribute's value, or null when the node is not an element or has no such attribute. */
    public static String getAttribute(Node node, String name) {
        if (node instanceof Element && ((Element) node).hasAttribute(name)) {
            return ((Element) node).getAttribute(name);
        }
        return null;
    }

    private static boolean isElement(Node node, String name) {
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return false;
        }
        String nodeName = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
        return name.equals(nodeName);
    }
}
