// Host stand-in: a named query of the platform's query manager.
package com.g1.cdq.platform.datamanager;

public interface Query {

    void setParameter(String name, Object value);

    QueryResults execute();
}
