/*
 * Holds one rule's compared fields, algorithms, threshold, weight and methods, which
 * NonDroolsMatcher reads on every comparison. Setters given null fall back to fixed defaults, and
 * clone copies the algorithm list so that a copy's field changes stay separate.
 */
package com.g1.component.matcher.rulesengine;

import com.g1.component.matcher.rulesengine.matchingmethods.MatchingMethod;
import com.g1.component.matcher.rulesengine.missingdatatreatments.MissingDataMethod;
import com.g1.component.matcher.rulesengine.scoringmethods.ScoringMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one rule: the fields it compares, its algorithms, threshold, weight and methods.
 */
public class Settings implements Cloneable {
    private String suspectField;
    private String candidateField;
    private boolean matchWhenNotTrue;
    /**
     * An unset rule therefore matches only at a full score of 100, which a leaf counting blanks as
     * 100 still reaches.
     */
    private double threshold = 100;
    /**
     * Stays zero unless set; a parent weighs each child by this value, not by the child's
     * algorithms' weights.
     */
    private double scoringWeight;
    private MatchingMethod matchingMethod = MatchingMethod.ALL_TRUE;
    private ScoringMethod scoringMethod = ScoringMethod.WEIGHTED_AVERAGE;
    private MissingDataMethod missingData = MissingDataMethod.IGNORE_BLANKS;
    private List<RecordMatchAlgorithm> algorithms = new ArrayList<>();
    private int typeID;
    private String typeName;

    /**
     * Sets the compared fields, for the algorithms already attached too.
     */
    public void setMatchingFields(String suspectField, String candidateField) {
        this.suspectField = suspectField;
        this.candidateField = candidateField;
        // Only algorithms already attached get the fields, so call setAlgorithms first; algorithms
        // set afterwards keep whatever fields they had.
        for (RecordMatchAlgorithm algorithm : algorithms) {
            algorithm.setLeftField(suspectField);
            algorithm.setRightField(candidateField);
        }
    }

    public String getSuspectField() {
        return suspectField;
    }

    public String getCandidateField() {
        return candidateField;
    }

    public boolean isMatchWhenNotTrue() {
        return matchWhenNotTrue;
    }

    public void setMatchWhenNotTrue(Boolean matchWhenNotTrue) {
        this.matchWhenNotTrue = Boolean.TRUE.equals(matchWhenNotTrue);
    }

    public double getThreshold() {
        return threshold;
    }

    /**
     * @param threshold the lowest score that matches; none means 100
     */
    public void setThreshold(Double threshold) {
        this.threshold = threshold == null ? 100 : threshold;
    }

    public double getScoringWeight() {
        return scoringWeight;
    }

    public void setScoringWeight(Double scoringWeight) {
        // A missing weight counts as 0, the same rule RecordMatchAlgorithm applies.
        this.scoringWeight = scoringWeight == null ? 0 : scoringWeight;
    }

    public MatchingMethod getMatchingMethod() {
        return matchingMethod;
    }

    public void setMatchingMethod(MatchingMethod matchingMethod) {
        this.matchingMethod = matchingMethod;
    }

    public ScoringMethod getScoringMethod() {
        return scoringMethod;
    }

    public void setScoringMethod(ScoringMethod scoringMethod) {
        this.scoringMethod = scoringMethod;
    }

    public MissingDataMethod getMissingData() {
        return missingData;
    }

    public void setMissingData(MissingDataMethod missingData) {
        this.missingData = missingData;
    }

    public void setAlgorithms(List<RecordMatchAlgorithm> algorithms) {
        // Stores the list itself, not a copy, and the getter below returns that same list.
        this.algorithms = algorithms;
    }

    public List<RecordMatchAlgorithm> getAlgorithmsToBeApplied() {
        return algorithms;
    }

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public Settings clone() {
        try {
            Settings clone = (Settings) super.clone();
            // A new list of cloned algorithms, so setMatchingFields on the clone leaves the
            // original's algorithms alone. Each clone still shares its wrapped algorithm and
            // options map, because RecordMatchAlgorithm.clone is shallow.
            clone.algorithms = new ArrayList<>();
            for (RecordMatchAlgorithm algorithm : algorithms) {
                clone.algorithms.add(algorithm.clone());
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot happen because Settings implements Cloneable; wrapping it keeps clone free of
            // checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
