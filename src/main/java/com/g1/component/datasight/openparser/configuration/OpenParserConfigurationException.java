package com.g1.component.datasight.openparser.configuration;

import com.g1.component.openparser.OpenParserException;

/**
 * Exception that is thrown when the configuration of the open parser fails.
 */
public class OpenParserConfigurationException extends OpenParserException {

    /**
     * Constructs a new open parser configuration exception with no description, nor a cause.
     */
    public OpenParserConfigurationException() {
        // This and the other constructors only pass through to OpenParserException. Catching that
        // type therefore also catches configuration failures.
        super();
    }

    /**
     * Constructs a new open parser configuration exception with a description and an inner cause.
     * @param msg a description for the exception, which will be maintained and displayed for the caller
     * @param cause the original exception that caused this exception to be thrown
     */
    public OpenParserConfigurationException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Constructs a new open parser configuration exception with a description but no inner cause.
     * @param msg a description for the exception, which will be maintained and displayed for the caller
     */
    public OpenParserConfigurationException(String msg) {
        super(msg);
    }

    /**
     * Constructs a new open parser configuration exception with an inner cause, but not description.
     * 
     * @param cause the original exception that caused this exception to be thrown
     */
    public OpenParserConfigurationException(Throwable cause) {
        super(cause);
    }

}
