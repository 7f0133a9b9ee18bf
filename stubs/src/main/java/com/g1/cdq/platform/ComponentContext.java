// Host stand-in: the per-execution context the platform hands a component.
package com.g1.cdq.platform;

import com.g1.cdq.platform.datamanager.ModifiableQueryManager;

public interface ComponentContext {

    ModifiableQueryManager getQueryManager();
}
