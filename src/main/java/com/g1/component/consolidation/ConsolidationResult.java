package com.g1.component.consolidation;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of one group: the indexes of the rows selected and the record built.
 */
public class ConsolidationResult {
    /**
     * Empty until setEligibleIndexes; BestComposite reads it to find the primary row.
     */
    private BitSet eligibleIndexes = new BitSet();
    private Map resultMap = new HashMap();

    /**
     * Returns the set itself, not a copy, so changes here change the result.
     */
    public BitSet getEligibleIndexes() {
        return eligibleIndexes;
    }

    /**
     * Keeps a copy, so the caller may reuse or clear its own set.
     */
    public void setEligibleIndexes(BitSet eligibleIndexes) {
        this.eligibleIndexes = (BitSet) eligibleIndexes.clone();
    }

    public Map getResultMap() {
        return resultMap;
    }
}
