package com.pb.spectrum.matching.tablemgt.rules;

import java.util.List;

/**
 * Registers the tables of the libraries as semantic types, so that rules can name them.
 */
public interface SemanticTypeRegistrationProvider {

    /**
     * Registers one table of the library type under its name.
     */
    void registerSemanticType(String libraryType, String tableName);

    /**
     * Registers several tables of one library type at once.
     */
    void registerSemanticType(String libraryType, List<String> tableNames);

    /**
     * Removes one table name; other names of the type stay registered.
     */
    void unregisterSemanticType(String libraryType, String tableName);
}
