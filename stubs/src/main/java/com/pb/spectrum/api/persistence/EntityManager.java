// Host stand-in: the platform's entity store.
package com.pb.spectrum.api.persistence;

import com.pb.spectrum.api.persistence.query.Select;

public interface EntityManager {

    void registerEntity(Class<?> entityClass);

    /** Creates or replaces the entity with the same @Id. */
    void persist(Object entity);

    /** Null if no entity of the class has this id. */
    <T> T find(Class<T> entityClass, Object id);

    void remove(Class<?> entityClass, Object id);

    StatementBuilder createStatementBuilder();

    <T> Query<T> createQuery(Select select);
}
