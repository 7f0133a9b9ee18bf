// Host stand-in: the hook the dataflow server calls on a stage after execute.
package com.g1.dcg.stage;

public interface Disposable {

    void dispose();
}
