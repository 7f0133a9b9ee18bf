// Host stand-in: records an entity's lineage metadata when the entity is saved or removed.
package com.pb.spectrum.api.metadata;

public interface MetadataPersister<T> {

    void persist(T entity);

    void remove(T entity);
}
