// Host stand-in: what the dataflow server hands a running stage (ports, settings, host services).
package com.g1.dcg.stage;

import java.util.Map;

public interface StageContext {

    /** The input port at this index, or null when the stage has none there. */
    InputPort getInputPort(int index);

    String getInputPortName(int index);

    /** The output port at this index, or null when the stage has none there. */
    OutputPort getOutputPort(int index);

    /** The output port of this name, or null when the stage has none of that name. */
    OutputPort getOutputPort(String name);

    int getNumberOutputPorts();

    Settings getSettings();

    Map<String, String> getOptions();

    /** A host service of this type (License, DataMapFactory, Report, ...), or null when none. */
    <T> T getInterface(Class<T> type);

    /** A job value: "CurrentUser", "JobID" or "StageLabel". */
    Object get(String key);

    boolean isCancelled();

    boolean isPreview();

    /** Values shared by the instances of a stage that runs several at once; null for a single one. */
    Map getMultiInstanceContext();
}
