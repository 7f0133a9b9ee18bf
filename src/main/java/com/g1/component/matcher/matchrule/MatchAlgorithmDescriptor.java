package com.g1.component.matcher.matchrule;

/**
 * Names an algorithm for clients that list them.
 */
public class MatchAlgorithmDescriptor {
    /**
     * Equality is identity: two descriptors with the same name are different objects.
     */
    private final String name;

    public MatchAlgorithmDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
