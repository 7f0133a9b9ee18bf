package com.g1.component.matcher.rulesengine.missingdatatreatments;

/**
 * What a rule does when a field it compares is blank: leave the rule out of its parent, score it
 * 0 or 100, or compare the blank values like any others.
 */
public enum MissingDataMethod {
    IGNORE_BLANKS("IgnoreBlanks"),
    COUNT_AS_ZERO("CountAsZero"),
    COUNT_AS_100("CountAs100"),
    COMPARE_BLANKS("CompareBlanks");

    /**
     * The name in the rule XML, by which MissingDataMethodFactory also finds the treatment.
     */
    private final String oldName;

    MissingDataMethod(String oldName) {
        this.oldName = oldName;
    }

    public String getOldName() {
        return oldName;
    }
}
