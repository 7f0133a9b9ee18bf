// Host stand-in: the server's performance timers; this one logs each timer's time at debug level.
package com.g1.dcg.server.perfmon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class MonitorFactory {

    private static final Log LOG = LogFactory.getLog(MonitorFactory.class);

    private MonitorFactory() {
    }

    public static Monitor start(final String name) {
        final long started = System.nanoTime();
        return () -> LOG.debug(name + ": " + (System.nanoTime() - started) / 1000000 + " ms");
    }
}
