/*
 * Carries a matcher stage's flags, field names and counts as plain mutable values compared by
 * value. Every field takes part in equals and hashCode. Each field starts false, null or zero,
 * except zeroCollectionNumberForUnique, which starts true.
 */
package com.g1.component.matcher.rulesengine;

import java.util.Objects;

/**
 * The options of a matcher stage that its matcher and observers read.
 */
public class StageOptions {
    private boolean addMatchInfo;
    private boolean addDetailedMatchInfo;
    private boolean nonTransactionalStage;
    /**
     * Null until set; equals treats two null names as equal.
     */
    private String groupByField;
    private String expressKeyField;
    /**
     * Held as a long but set through an int, so only values in int range can be stored.
     */
    private long collectionNumber;
    private boolean sort;
    /**
     * Zero until set; nothing here checks its range.
     */
    private int slidingWindowSize;
    private boolean shouldDoMatchAnalysis;
    private boolean zeroCollectionNumberForUnique = true;
    private boolean outputMatchRuleName;
    private String matchRuleName;
    private boolean outputUniques;
    private int maximumDuplicateCandidates;

    public boolean isAddMatchInfo() {
        return addMatchInfo;
    }

    public void setAddMatchInfo(boolean addMatchInfo) {
        this.addMatchInfo = addMatchInfo;
    }

    public boolean isAddDetailedMatchInfo() {
        return addDetailedMatchInfo;
    }

    public void setAddDetailedMatchInfo(boolean addDetailedMatchInfo) {
        this.addDetailedMatchInfo = addDetailedMatchInfo;
    }

    public boolean isNonTransactionalStage() {
        return nonTransactionalStage;
    }

    public void setNonTransactionalStage(boolean nonTransactionalStage) {
        this.nonTransactionalStage = nonTransactionalStage;
    }

    public String getGroupByField() {
        return groupByField;
    }

    public void setGroupByField(String groupByField) {
        this.groupByField = groupByField;
    }

    public String getExpressKeyField() {
        return expressKeyField;
    }

    public void setExpressKeyField(String expressKeyField) {
        this.expressKeyField = expressKeyField;
    }

    public long getCollectionNumber() {
        return collectionNumber;
    }

    /**
     * The int widens into the long field without loss.
     */
    public void setCollectionNumber(int collectionNumber) {
        this.collectionNumber = collectionNumber;
    }

    public boolean isSort() {
        return sort;
    }

    public void setSort(boolean sort) {
        this.sort = sort;
    }

    public int getSlidingWindowSize() {
        return slidingWindowSize;
    }

    public void setSlidingWindowSize(int slidingWindowSize) {
        this.slidingWindowSize = slidingWindowSize;
    }

    public boolean shouldDoMatchAnalysis() {
        return shouldDoMatchAnalysis;
    }

    public void setShouldDoMatchAnalysis(boolean shouldDoMatchAnalysis) {
        this.shouldDoMatchAnalysis = shouldDoMatchAnalysis;
    }

    public boolean isZeroCollectionNumberForUnique() {
        return zeroCollectionNumberForUnique;
    }

    public void setZeroCollectionNumberForUnique(boolean zeroCollectionNumberForUnique) {
        this.zeroCollectionNumberForUnique = zeroCollectionNumberForUnique;
    }

    public boolean isOutputMatchRuleName() {
        return outputMatchRuleName;
    }

    public void setOutputMatchRuleName(boolean outputMatchRuleName) {
        this.outputMatchRuleName = outputMatchRuleName;
    }

    public String getMatchRuleName() {
        return matchRuleName;
    }

    public void setMatchRuleName(String matchRuleName) {
        this.matchRuleName = matchRuleName;
    }

    public boolean isOutputUniques() {
        return outputUniques;
    }

    public void setOutputUniques(boolean outputUniques) {
        this.outputUniques = outputUniques;
    }

    public int getMaximumDuplicateCandidates() {
        return maximumDuplicateCandidates;
    }

    public void setMaximumDuplicateCandidates(int maximumDuplicateCandidates) {
        this.maximumDuplicateCandidates = maximumDuplicateCandidates;
    }

    /**
     * Two options are equal when all fourteen fields match, with string fields compared by value.
     * The instanceof test lets a subclass instance equal a StageOptions.
     */
    @Override
    public boolean equals(Object o) {
        // The same instance skips the field comparison.
        if (this == o) {
            return true;
        }
        if (!(o instanceof StageOptions)) {
            return false;
        }
        // The cast cannot fail after the instanceof check, which also makes null unequal.
        StageOptions that = (StageOptions) o;
        // A field added to the class must go here and into hashCode together, or equal options
        // could hash apart.
        return addMatchInfo == that.addMatchInfo &&
                addDetailedMatchInfo == that.addDetailedMatchInfo &&
                nonTransactionalStage == that.nonTransactionalStage &&
                Objects.equals(groupByField, that.groupByField) &&
                Objects.equals(expressKeyField, that.expressKeyField) &&
                collectionNumber == that.collectionNumber &&
                sort == that.sort &&
                slidingWindowSize == that.slidingWindowSize &&
                shouldDoMatchAnalysis == that.shouldDoMatchAnalysis &&
                zeroCollectionNumberForUnique == that.zeroCollectionNumberForUnique &&
                outputMatchRuleName == that.outputMatchRuleName &&
                Objects.equals(matchRuleName, that.matchRuleName) &&
                outputUniques == that.outputUniques &&
                maximumDuplicateCandidates == that.maximumDuplicateCandidates;
    }

    /**
     * Hashes the same fields as equals, so equal options hash alike. Because the fields are
     * mutable, changing options held in a hash set or used as a map key makes them unreachable by
     * lookup.
     */
    @Override
    public int hashCode() {
        // Objects.hash boxes each primitive field and accepts null strings.
        return Objects.hash(addMatchInfo, addDetailedMatchInfo, nonTransactionalStage, groupByField, expressKeyField, collectionNumber, sort, slidingWindowSize, shouldDoMatchAnalysis, zeroCollectionNumberForUnique, outputMatchRuleName, matchRuleName, outputUniques, maximumDuplicateCandidates);
    }
}
