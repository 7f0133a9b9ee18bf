/*
 * Checked exception for match key operations that can carry a MatchingServicesResponseCodes value
 * next to the usual message and cause. Constructors without a code leave it null, and getERR_CODE
 * returns whatever was last set.
 */
package com.g1.component.datasight.matcher.matchkey;

import com.g1.component.datasight.matcher.MatchingServicesResponseCodes;

public class MatchKeyException extends Exception {

    private MatchingServicesResponseCodes ERR_CODE;

    public MatchKeyException() {
    }

    public MatchingServicesResponseCodes getERR_CODE() {
        return ERR_CODE;
    }

    public MatchKeyException(String message) {
        super(message);
    }

    public MatchKeyException(Throwable cause) {
        super(cause);
    }

    /**
     * The only way to give a code to an exception built by a constructor that takes none.
     */
    public void setERR_CODE(MatchingServicesResponseCodes ERR_CODE) {
        this.ERR_CODE = ERR_CODE;
    }

    public MatchKeyException(MatchingServicesResponseCodes ERR_CODE, String message) {
        super(message);
        this.ERR_CODE = ERR_CODE;
    }

    public MatchKeyException(MatchingServicesResponseCodes ERR_CODE, Throwable cause) {
        super(cause);
        this.ERR_CODE = ERR_CODE;
    }

    public MatchKeyException(MatchingServicesResponseCodes ERR_CODE, String message, Throwable cause) {
        super(message, cause);
        this.ERR_CODE = ERR_CODE;
    }
}
