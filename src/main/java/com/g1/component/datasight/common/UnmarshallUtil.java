package com.g1.component.datasight.common;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

/**
 * Reads and writes settings XML with JAXB, one context per class.
 */
public class UnmarshallUtil {

    /**
     * One context per class, because building a context is costly and it is reused across calls.
     */
    private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<Class<?>, JAXBContext>();

    private UnmarshallUtil() {
    }

    /**
     * Reads the XML as the given class, whatever its root element is called.
     */
    public static Object unmarshall(String xml, Class<?> type) throws JAXBException {
        // Passing the type makes JAXB bind the root element as that class, whatever its name.
        return getContext(type).createUnmarshaller().unmarshal(new StreamSource(new StringReader(xml)), type).getValue();
    }

    /**
     * Writes the object, unformatted, with the context of the given class; an object that is no
     * root element is written under an element named after that class.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static String marshall(Object object, Class<?> type) throws JAXBException {
        JAXBContext context = getContext(type);
        Object element = object;
        // A class without a root element annotation can't be marshalled alone, so it is wrapped.
        if (!context.createJAXBIntrospector().isElement(object)) {
            // The element name is the simple class name, with no namespace.
            element = new JAXBElement(new QName(type.getSimpleName()), type, object);
        }
        StringWriter writer = new StringWriter();
        context.createMarshaller().marshal(element, writer);
        return writer.toString();
    }

    private static JAXBContext getContext(Class<?> type) throws JAXBException {
        // Two threads may each build a context for the same class. The later put replaces the
        // earlier, and each caller uses the one it built.
        JAXBContext context = CONTEXTS.get(type);
        if (context == null) {
            context = JAXBContext.newInstance(type);
            CONTEXTS.put(type, context);
        }
        return context;
    }
}
