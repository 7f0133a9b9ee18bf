// Host stand-in: the failure of a stage, which ends its job.
package com.g1.dcg.stage;

public class StageException extends Exception {

    public StageException(String message) {
        super(message);
    }

    public StageException(Throwable cause) {
        super(cause);
    }

    public StageException(String message, Throwable cause) {
        super(message, cause);
    }
}
