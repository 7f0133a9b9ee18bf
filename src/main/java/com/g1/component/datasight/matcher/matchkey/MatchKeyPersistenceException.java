/*
 * Unchecked wrapper for match key storage failures that carries an optional response code. The
 * code can be set only through a constructor; the message-only form leaves it null, so getERR_CODE
 * returns null for the duplicate and not-found cases raised that way.
 */
package com.g1.component.datasight.matcher.matchkey;

import com.g1.component.datasight.matcher.MatchingServicesResponseCodes;
import com.pb.spectrum.api.persistence.PersistenceException;

public class MatchKeyPersistenceException extends PersistenceException {

    private MatchingServicesResponseCodes ERR_CODE;

    public MatchKeyPersistenceException(String message) {
        super(message);
    }

    public MatchKeyPersistenceException(MatchingServicesResponseCodes ERR_CODE, String message) {
        super(message);
        this.ERR_CODE =ERR_CODE;
    }

    public MatchingServicesResponseCodes getERR_CODE() {
        return ERR_CODE;
    }

    public MatchKeyPersistenceException(MatchingServicesResponseCodes ERR_CODE ,Throwable cause) {
        super(cause);
        this.ERR_CODE = ERR_CODE;
    }

    public MatchKeyPersistenceException(MatchingServicesResponseCodes ERR_CODE,String message, Throwable cause) {
        super(message, cause);
        this.ERR_CODE = ERR_CODE;
    }
}
