package com.g1.component.datasight.BestOfBreed;

/** Settings for backtracking */
public class Backtrack {
    public Backtrack() {
    }

    /**
     * When enabled, backtrackingFieldName names the row field read as each source record's ID.
     */
    public Backtrack(boolean enabled, String backtrackingFieldName) {
        this.enabled = enabled;
        this.backtrackingFieldName = backtrackingFieldName;
    }

    /** Should backtracking be enabled */
    private boolean enabled;

    /** @return Should backtracking be enabled */
    public boolean isEnabled() {
        return enabled;
    }

    /** @param enabled Should backtracking be enabled */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The field to backtrack on */
    private String backtrackingFieldName;

    /** @return The field to backtrack on */
    public String getBacktrackingFieldName() {
        // Only read when enabled; the stage does not check it for null.
        return backtrackingFieldName;
    }

    /** @param backtrackingFieldName The field to backtrack on */
    public void setBacktrackingFieldName(String backtrackingFieldName) {
        this.backtrackingFieldName = backtrackingFieldName;
    }
}
