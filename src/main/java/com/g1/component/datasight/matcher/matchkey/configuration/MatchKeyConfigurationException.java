/*
 * Checked exception for the match key configuration layer, declared by every
 * MatchKeyConfigurationManager operation. Each constructor passes its arguments straight to the
 * matching MatchKeyException constructor, so the error code, message and cause behave exactly as
 * there, including a null code from the forms that take none.
 */
package com.g1.component.datasight.matcher.matchkey.configuration;

import com.g1.component.datasight.matcher.MatchingServicesResponseCodes;
import com.g1.component.datasight.matcher.matchkey.MatchKeyException;

public class MatchKeyConfigurationException extends MatchKeyException {

    public MatchKeyConfigurationException() {
        super();
    }

    public MatchKeyConfigurationException(String message) {
        super(message);
    }

    public MatchKeyConfigurationException(Throwable cause) {
        super(cause);
    }

    public MatchKeyConfigurationException(MatchingServicesResponseCodes ERR_CODE, String message) {
        super(ERR_CODE, message);
    }

    public MatchKeyConfigurationException(MatchingServicesResponseCodes ERR_CODE, Throwable cause) {
        super(ERR_CODE, cause);
    }

    public MatchKeyConfigurationException(MatchingServicesResponseCodes ERR_CODE, String message, Throwable cause) {
        super(ERR_CODE, message, cause);
    }

}
