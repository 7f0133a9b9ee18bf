package com.g1.component.datasight.parsers.name.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Record set whose records are clones of a source map.
 */
public class MapBasedRecordSet implements RecordSet {

    /**
     * An empty array. It is used to hold values for parameters of methods that
     * do not take parameters.
     */
    private static final Object[] NO_PARAMETER_VALUES = {};

    /**
     * It is used to hold parameter classes for methods that do not take parameters.
     */
    private static final Class[] NO_PARAMETERS = {};

    /**
     * Reflection API object cache.
     */
    private static final Map<Class<?>, Method> methodCache = new HashMap<>();

    /**
     * Source map whose key-values will be the data to be set, get etc.
     */
    private Map sourceMap;

    /**
     * List of records.
     */
    private List<Map<Object, String>> records;

    /**
     * The clone method of the source map's class.
     */
    private Method cloneMethod;


    /**
     * Constructor for class {@code MapBasedRecordSet}.
     *
     * @param sourceMap   source map whose key-values will be the data to be set, get etc.
     */
    public MapBasedRecordSet(Map sourceMap) {
        // Each record is made by cloning the source map, so the map must be Cloneable.
        if (!(sourceMap instanceof Cloneable)) {
            throw new IllegalArgumentException("Source map must implement Cloneable!");
        }
        this.sourceMap = sourceMap;
        this.records = new ArrayList<Map<Object, String>>();
        cacheCloneMethod();
    }

    /**
     * Cache the Clone method.
     */
    private void cacheCloneMethod() {
        // This read is not synchronized while the put below is; a miss only means the method is
        // looked up again.
        cloneMethod = methodCache.get(sourceMap.getClass());
        if (cloneMethod == null) {
            try {
                // getMethod finds only public methods, so a map class whose clone is not public
                // ends up in the catch below.
                cloneMethod = sourceMap.getClass().getMethod("clone", NO_PARAMETERS);

                synchronized(methodCache) {
                    methodCache.put(sourceMap.getClass(), cloneMethod);
                }

            } catch (NoSuchMethodException e) {
                throw new IllegalStateException("Source record must have accessible clone method!");
            }
        }
    }

    /**
     * "Clone" the source map.
     *
     * @return A clone of the source map.
     */
    private Map<Object, String> cloneSourceRecord() {
        try {
            // Each record starts as a copy of the source map, so it holds every input field, for
            // example Name and ParserRecordID.
            return (Map<Object, String>) cloneMethod.invoke(sourceMap, NO_PARAMETER_VALUES);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Can't access " + sourceMap.getClass() + ".clone()!");
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Can't invoke " + sourceMap.getClass() + ".clone()!");
        }
    }

    /**
     * Add a clone of the source map that will used for storing the data.
     */
    public void addRecord() {
        records.add(cloneSourceRecord());
    }

    /**
     * Sets a value to a field (for the specified "record", which will be
     * a clone of the source map).
     *
     * @param recordNumber   record number (0-initialized)
     * @param fieldName      field name
     * @param fieldValue     field value
     */
    public void set(int recordNumber, String fieldName, String fieldValue) {
        // Records must be added before they are used; an index past the end throws
        // IndexOutOfBoundsException.
        Map<Object, String> map = records.get(recordNumber);
        map.put(fieldName, fieldValue);
    }

    /**
     * Return field value (for the specified "record").
     *
     * @param recordNumber   record number
     * @param fieldName      field name
     * @return field value
     */
    public String get(int recordNumber, String fieldName) {
        Map<Object, String> map = records.get(recordNumber);
        return map.get(fieldName);
    }

    /**
     * Return the list of all the records in the RecordSet.
     *
     * @return List of all the records in the RecordSet.
     */
    public List<Map<Object, String>> getRecords() {
        // The live list is returned, and callers may add to it.
        return records;
    }
}
