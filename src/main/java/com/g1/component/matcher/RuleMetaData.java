package com.g1.component.matcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one rule of a matcher's tree: its id and name, its children and its algorithms. A
 * matcher hands out the same instances in its events.
 */
public class RuleMetaData {
    private final int id;
    private final String ruleName;
    /**
     * Children and algorithms keep the order they were added in. Only the add methods change them,
     * since neither list is handed out.
     */
    private final List<RuleMetaData> children = new ArrayList<>();
    private final List<AlgorithmMetaData> algorithms = new ArrayList<>();

    public RuleMetaData(int id, String ruleName) {
        this.id = id;
        this.ruleName = ruleName;
    }

    public int getId() {
        return id;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void addChild(RuleMetaData child) {
        children.add(child);
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * An index outside 0 to getChildCount() - 1 throws IndexOutOfBoundsException;
     * getAlgorithmMetaData does the same for its own count.
     */
    public RuleMetaData getChild(int index) {
        return children.get(index);
    }

    public void addAlgorithmMetaData(AlgorithmMetaData algorithm) {
        algorithms.add(algorithm);
    }

    public int getAlgorithmCount() {
        return algorithms.size();
    }

    public AlgorithmMetaData getAlgorithmMetaData(int index) {
        return algorithms.get(index);
    }
}
