// Host stand-in: the platform's named-query manager.
package com.g1.cdq.platform.datamanager;

public interface QueryManager {

    Query getQuery(String fullName);
}
