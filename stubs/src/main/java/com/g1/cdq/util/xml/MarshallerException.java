// Host stand-in: the platform's failure to read or write an XML document.
package com.g1.cdq.util.xml;

public class MarshallerException extends Exception {

    public MarshallerException(Throwable cause) {
        super(cause);
    }
}
