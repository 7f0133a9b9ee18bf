// Host stand-in: the failure of a component service call.
package com.g1.dcg.component;

public class ComponentException extends Exception {

    public ComponentException(String message) {
        super(message);
    }
}
