// Host stand-in: a running performance timer of the server.
package com.g1.dcg.server.perfmon;

public interface Monitor {

    void stop();
}
