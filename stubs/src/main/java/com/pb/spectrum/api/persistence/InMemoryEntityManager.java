// Host stand-in: the platform's entity store, in memory; it keeps copies of the @Id and @Property fields.
package com.pb.spectrum.api.persistence;

import com.pb.spectrum.api.persistence.query.BaseStatementBuilder;
import com.pb.spectrum.api.persistence.query.Select;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One table a class: id to snapshot (field name to value), in insertion order. persist is an
 * upsert; find and the queries build a new instance with only the stored fields set.
 */
public class InMemoryEntityManager implements EntityManager {

    private final Map<Class<?>, LinkedHashMap<String, Map<String, Object>>> tables =
            new HashMap<Class<?>, LinkedHashMap<String, Map<String, Object>>>();

    public synchronized void registerEntity(Class<?> entityClass) {
        table(entityClass);
    }

    public synchronized void persist(Object entity) {
        Map<String, Object> snapshot = new LinkedHashMap<String, Object>();
        for (Field field : storedFields(entity.getClass())) {
            snapshot.put(field.getName(), copy(get(field, entity)));
        }
        Object id = idOf(entity);
        if (id == null) {
            throw new PersistenceException("No @Id value on " + entity.getClass().getName());
        }
        table(entity.getClass()).put(String.valueOf(id), snapshot);
    }

    public synchronized <T> T find(Class<T> entityClass, Object id) {
        Map<String, Object> snapshot = table(entityClass).get(String.valueOf(id));
        return snapshot == null ? null : build(entityClass, snapshot);
    }

    public synchronized void remove(Class<?> entityClass, Object id) {
        table(entityClass).remove(String.valueOf(id));
    }

    public StatementBuilder createStatementBuilder() {
        return new BaseStatementBuilder();
    }

    public <T> Query<T> createQuery(final Select select) {
        return new Query<T>() {

            public ResultSet<T> execute() {
                return new ListResultSet<T>(InMemoryEntityManager.this.<T>rows(select));
            }

            public void close() {
            }
        };
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> List<T> rows(Select select) {
        Clause clause = select.getClause();
        List<T> rows = new ArrayList<T>();
        for (Map<String, Object> snapshot : table(select.getEntityClass()).values()) {
            if (rows.size() >= select.getMaxResults()) {
                break;
            }
            if (clause == null || (snapshot.containsKey(clause.getField())
                    && Objects.equals(snapshot.get(clause.getField()), clause.getValue()))) {
                rows.add((T) build(select.getEntityClass(), snapshot));
            }
        }
        return rows;
    }

    private LinkedHashMap<String, Map<String, Object>> table(Class<?> entityClass) {
        LinkedHashMap<String, Map<String, Object>> table = tables.get(entityClass);
        if (table == null) {
            table = new LinkedHashMap<String, Map<String, Object>>();
            tables.put(entityClass, table);
        }
        return table;
    }

    private static <T> T build(Class<T> entityClass, Map<String, Object> snapshot) {
        try {
            Constructor<T> constructor = entityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field field : storedFields(entityClass)) {
                Object value = snapshot.get(field.getName());
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(entity, copy(value));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new PersistenceException("Cannot build " + entityClass.getName(), e);
        }
    }

    /** The value of the entity's @Id field (null if unset); an entity without one fails. */
    static Object idOf(Object entity) {
        for (Field field : storedFields(entity.getClass())) {
            if (field.isAnnotationPresent(Id.class)) {
                return get(field, entity);
            }
        }
        throw new PersistenceException("No @Id field on " + entity.getClass().getName());
    }

    private static List<Field> storedFields(Class<?> entityClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())
                        && (field.isAnnotationPresent(Id.class) || field.isAnnotationPresent(Property.class))) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new PersistenceException(e);
        }
    }

    /** Arrays are copied so that the store and the callers' objects share none. */
    private static Object copy(Object value) {
        if (value != null && value.getClass().isArray()) {
            int length = Array.getLength(value);
            Object copy = Array.newInstance(value.getClass().getComponentType(), length);
            System.arraycopy(value, 0, copy, 0, length);
            return copy;
        }
        return value;
    }

    private static class ListResultSet<T> implements ResultSet<T> {

        private final List<T> rows;

        ListResultSet(List<T> rows) {
            this.rows = rows;
        }

        public List<T> asList() {
            return rows;
        }

        public T getOne() {
            return rows.isEmpty() ? null : rows.get(0);
        }
    }
}
