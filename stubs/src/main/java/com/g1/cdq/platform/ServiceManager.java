// Host stand-in: the platform's service manager, which hands out query managers while started.
package com.g1.cdq.platform;

import com.g1.cdq.platform.datamanager.ModifiableQueryManager;
import com.g1.cdq.platform.datamanager.TableQueryManager;

public final class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    private volatile boolean started;

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public void shutdown() {
        started = false;
    }

    /**
     * A new query manager over the shipped query tables; each one keeps its own user dictionary
     * changes until released.
     */
    public ModifiableQueryManager createDisposableQueryManager() {
        if (!started) {
            throw new IllegalStateException("ServiceManager is not started");
        }
        return new TableQueryManager();
    }
}
