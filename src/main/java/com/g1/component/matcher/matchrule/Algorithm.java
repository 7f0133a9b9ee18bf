package com.g1.component.matcher.matchrule;

import java.util.HashMap;
import java.util.Map;

/**
 * An algorithm of a child rule, by its model name, with its weight and options.
 */
public class Algorithm {
    private String name;
    /**
     * Null until set.
     */
    private Double weight;
    private HashMap<String, String> options;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    /**
     * Copies the given map, so the caller's later changes don't reach it. getOptions hands out
     * this copy itself.
     */
    public void setOptions(Map<String, String> options) {
        this.options = options == null ? null : new HashMap<>(options);
    }
}
