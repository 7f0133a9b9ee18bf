package com.g1.component.matcher.matchrule;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule that compares a suspect field with a candidate field (the suspect field when none is
 * given, and each cross-match field too) by its algorithms.
 */
public class ChildMatchRule extends MatchRule {
    private String suspectField;
    private String candidateField;
    /**
     * Empty unless set. setCrossMatchField and setAlgorithms keep the list given, not a copy, and
     * addAlgorithm adds to whichever list is held.
     */
    private List<String> crossMatchField = new ArrayList<>();
    private List<Algorithm> algorithms = new ArrayList<>();

    @Override
    public MatchRuleType getType() {
        return MatchRuleType.Child;
    }

    /**
     * @return ALL_TRUE: a child has no children to decide from
     */
    public MatchingMethod getMatchingMethod() {
        // No setter, so every child reports ALL_TRUE.
        return MatchingMethod.ALL_TRUE;
    }

    public String getSuspectField() {
        return suspectField;
    }

    public void setSuspectField(String suspectField) {
        this.suspectField = suspectField;
    }

    public String getCandidateField() {
        return candidateField;
    }

    public void setCandidateField(String candidateField) {
        this.candidateField = candidateField;
    }

    public List<String> getCrossMatchField() {
        return crossMatchField;
    }

    public void setCrossMatchField(List<String> crossMatchField) {
        this.crossMatchField = crossMatchField;
    }

    public List<Algorithm> getAlgorithms() {
        return algorithms;
    }

    public void setAlgorithms(List<Algorithm> algorithms) {
        this.algorithms = algorithms;
    }

    public void addAlgorithm(Algorithm algorithm) {
        algorithms.add(algorithm);
    }
}
