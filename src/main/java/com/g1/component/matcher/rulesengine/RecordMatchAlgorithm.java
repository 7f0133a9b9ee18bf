package com.g1.component.matcher.rulesengine;

import com.g1.cdq.common.algorithm.ConfigurableMatchAlgorithm;
import com.g1.cdq.common.algorithm.MatchAlgorithm;

import java.util.Map;

/**
 * Runs one match algorithm on a field of each record: the left field of the suspect against the
 * right field of the candidate.
 */
public class RecordMatchAlgorithm implements Cloneable {
    private final MatchAlgorithm algorithm;
    private String code;
    private double weight;
    private Map<String, String> options;
    private String leftField;
    private String rightField;

    public RecordMatchAlgorithm(MatchAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * @return the score of the two records' fields, 0 to 100
     */
    public double compare(Map record1, Map record2) {
        // An absent or null field reaches the algorithm as null; other values arrive as their
        // toString().
        return algorithm.compare(value(record1, leftField), value(record2, rightField));
    }

    private static String value(Map record, String field) {
        Object value = record.get(field);
        return value == null ? null : value.toString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * @param weight the weight among the rule's algorithms; none counts as 0
     */
    public void setWeight(Double weight) {
        this.weight = weight == null ? 0 : weight;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public void setOptions(Map<String, String> options) {
        this.options = options;
        // Options reach the wrapped algorithm only when it is configurable and they are not null.
        // A null map still replaces the stored one but leaves the algorithm's configuration as it
        // was.
        if (options != null && algorithm instanceof ConfigurableMatchAlgorithm) {
            ((ConfigurableMatchAlgorithm) algorithm).configure(options);
        }
    }

    public String getLeftField() {
        return leftField;
    }

    public void setLeftField(String leftField) {
        this.leftField = leftField;
    }

    public String getRightField() {
        return rightField;
    }

    public void setRightField(String rightField) {
        this.rightField = rightField;
    }

    @Override
    public RecordMatchAlgorithm clone() {
        try {
            // Shallow copy: the clone shares the wrapped MatchAlgorithm and the options map, so
            // setOptions on either configures both. Fields and weight can still differ.
            return (RecordMatchAlgorithm) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
