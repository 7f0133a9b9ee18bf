// Host stand-in: a named-query manager that is released after use.
package com.g1.cdq.platform.datamanager;

public interface DisposableQueryManager extends QueryManager {

    void release();
}
