// Host stand-in: a stage's output port.
package com.g1.dcg.stage;

public interface OutputPort {

    void write(DataMap record);

    boolean isConnected();
}
