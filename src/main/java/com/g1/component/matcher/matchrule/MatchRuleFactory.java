package com.g1.component.matcher.matchrule;

import com.g1.component.matcher.MatcherException;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Reads match rules from their JSON form.
 */
public final class MatchRuleFactory {
    /**
     * One mapper for all calls; an ObjectMapper that is not reconfigured may be shared by threads.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private MatchRuleFactory() {
    }

    /**
     * @param json a parent or child rule, e.g. {"type":"Child","suspectField":"Name",...}
     * @throws MatcherException when the JSON is not a match rule
     */
    public static MatchRule createFromJson(String json) throws MatcherException {
        try {
            // "type" picks ParentMatchRule or ChildMatchRule. Unknown properties are skipped.
            return MAPPER.readValue(json, MatchRule.class);
        } catch (IOException e) {
            // Jackson's parse and mapping exceptions extend IOException and leave as
            // MatcherException, with the cause kept.
            throw new MatcherException("Invalid match rule JSON: " + e.getMessage(), e);
        }
    }
}
