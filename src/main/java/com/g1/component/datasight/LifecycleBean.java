/*
 * Starts and shuts down the shared ServiceManager singleton through start and stop.
 */
package com.g1.component.datasight;

import com.g1.cdq.platform.ServiceManager;

public class LifecycleBean {
    public void start() {
        ServiceManager.getInstance().start();
    }

    public void stop() {
        ServiceManager.getInstance().shutdown();
    }
}
