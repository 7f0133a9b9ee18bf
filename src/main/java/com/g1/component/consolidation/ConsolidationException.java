package com.g1.component.consolidation;

/**
 * A failure while the rules of a consolidation are run on a group.
 */
public class ConsolidationException extends Exception {

    /**
     * Thrown when the engine is given no rules.
     */
    public ConsolidationException(String message) {
        super(message);
    }
}
