// Host stand-in: a stage's settings, made by the dataflow server from an XML string.
package com.g1.dcg.stage;

public interface Settings {

    ValidationResults initialize(String settings) throws StageException;

    /** The settings as XML; null where a stage does not write them back. */
    default String asXML() throws StageException {
        return null;
    }
}
