/*
 * A mutable bean for one key element, filled by setters or by JSON binding. Start position and
 * length are Integer, so null stands for not given and stays distinct from 0;
 * removeNoiseCharacters defaults to false and the algorithm, field and sort type to null.
 */
package com.pb.spectrum.matchkeygenerator;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * One element of a match key; the start position is 1-based. The algorithms and sort types are
 * written in JSON by their values, which are the key generator's element and sort type names.
 */
public class MatchKeyRule {

    public enum Algorithm {
        SUBSTRING("SubString"), ALPHA("Alpha"), NUMERIC("Numeric"), CONSONANT("Consonant"),
        SOUNDEX("Soundex"), METAPHONE("Metaphone"), DOUBLE_METAPHONE("DoubleMetaphone"),
        NYSIIS("NYSIIS"), KOELN("Koeln");

        private final String value;

        Algorithm(String value) {
            this.value = value;
        }

        @JsonValue
        public String getValue() {
            return value;
        }
    }

    /**
     * Written the same way by value: CHARACTERS becomes "Characters".
     */
    public enum SortInput {
        NONE("None"), CHARACTERS("Characters"), WORDS("Words");

        private final String value;

        SortInput(String value) {
            this.value = value;
        }

        @JsonValue
        public String getValue() {
            return value;
        }
    }

    private Algorithm algorithm;
    private String field;
    /**
     * 1-based, so 1 names the first character; null when not given.
     */
    private Integer startPosition;
    /**
     * Null when not given.
     */
    private Integer length;
    /**
     * A primitive, so false unless set.
     */
    private boolean removeNoiseCharacters;
    private SortInput sortInput;

    public Algorithm getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(Algorithm algorithm) {
        this.algorithm = algorithm;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public Integer getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(Integer startPosition) {
        this.startPosition = startPosition;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public boolean isRemoveNoiseCharacters() {
        return removeNoiseCharacters;
    }

    public void setRemoveNoiseCharacters(boolean removeNoiseCharacters) {
        this.removeNoiseCharacters = removeNoiseCharacters;
    }

    public SortInput getSortInput() {
        return sortInput;
    }

    public void setSortInput(SortInput sortInput) {
        this.sortInput = sortInput;
    }
}
