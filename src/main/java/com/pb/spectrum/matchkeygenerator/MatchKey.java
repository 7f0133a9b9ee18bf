package com.pb.spectrum.matchkeygenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * A match key: its rules, one key element each, in order.
 */
public class MatchKey {
    /**
     * The order of the rules is the order of the elements in the key.
     */
    private List<MatchKeyRule> rules = new ArrayList<>();

    public List<MatchKeyRule> getRules() {
        return rules;
    }

    public void setRules(List<MatchKeyRule> rules) {
        this.rules = rules;
    }
}
