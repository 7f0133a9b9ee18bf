package com.g1.cdq.keygenerator;

import java.util.Map;

/**
 * Builds one key from a record's fields and writes it to the record.
 */
public interface KeyGenerator {

    /**
     * Computes the key of the record and puts it in the configured destination field.
     */
    void generateKey(Map<String, ? super String> record);
}
