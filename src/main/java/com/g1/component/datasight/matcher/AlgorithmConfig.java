/*
 * An immutable pair of an algorithm name and its options map.
 */
package com.g1.component.datasight.matcher;

import java.util.Map;

/**
 * An algorithm to evaluate, by name, with its options.
 */
public class AlgorithmConfig {
    private final String name;
    private final Map<String, String> options;

    /**
     * The map is stored, not copied, so later changes by the caller show through getOptions.
     */
    public AlgorithmConfig(String name, Map<String, String> options) {
        this.name = name;
        this.options = options;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getOptions() {
        return options;
    }
}
