// Host stand-in: a named-query manager whose tables a user dictionary can extend.
package com.g1.cdq.platform.datamanager;

import com.g1.cdq.platform.resourcemanager.ResourceFile;

public interface ModifiableQueryManager extends DisposableQueryManager {

    void modifyQueryDatabase(String tableName, ResourceFile file);
}
