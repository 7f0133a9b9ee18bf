// Host stand-in: the platform's failed validation of a component's input.
package com.g1.component.util.validation;

public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
