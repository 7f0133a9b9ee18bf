// Host stand-in: the hook the dataflow server calls on a stage before execute.
package com.g1.dcg.stage;

public interface Initializable {

    void initialize();
}
