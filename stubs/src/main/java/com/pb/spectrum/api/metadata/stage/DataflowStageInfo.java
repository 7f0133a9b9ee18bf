// Host stand-in: a stage of a saved dataflow, as lineage metadata sees it.
package com.pb.spectrum.api.metadata.stage;

public interface DataflowStageInfo {

    String getId();

    /** The stage's settings XML; may be null or empty. */
    String getSettings();
}
