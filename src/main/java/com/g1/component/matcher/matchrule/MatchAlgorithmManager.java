package com.g1.component.matcher.matchrule;

import com.g1.component.matcher.rulesengine.algorithms.StringMatchAlgorithm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Lists the match algorithms and the match key element types, and maps the algorithms' rule XML
 * names ("old") to their rule model names ("new") and back.
 */
public class MatchAlgorithmManager {

    /**
     * The element types of a match key.
     */
    private static final List<String> MATCH_KEY_ALGORITHMS = Arrays.asList("Alpha", "Consonant", "DoubleMetaphone",
            "Koeln", "Metaphone", "NYSIIS", "Numeric", "Soundex", "SubString");

    /**
     * @return the model name of the algorithm with the given XML name; an unknown name as it is
     */
    public static String getNewName(String oldName) {
        StringMatchAlgorithm algorithm = StringMatchAlgorithm.forName(oldName);
        return algorithm == null ? oldName : algorithm.getModelName();
    }

    /**
     * @return the XML name of the algorithm with the given model name; an unknown name as it is
     */
    public static String getOldName(String newName) {
        StringMatchAlgorithm algorithm = StringMatchAlgorithm.forName(newName);
        return algorithm == null ? newName : algorithm.getXmlName();
    }

    /**
     * @return the match algorithms, by model name
     */
    public Collection<MatchAlgorithmDescriptor> getAllAlgorithmsMetadata() {
        // A new list on each call, in the order of the enum's constants.
        List<MatchAlgorithmDescriptor> descriptors = new ArrayList<>();
        for (StringMatchAlgorithm algorithm : StringMatchAlgorithm.values()) {
            descriptors.add(new MatchAlgorithmDescriptor(algorithm.getModelName()));
        }
        return descriptors;
    }

    /**
     * @return the match key element types
     */
    public Collection<MatchAlgorithmDescriptor> getMatchKeyAlgorithms() {
        // A new list on each call, in the fixed order of MATCH_KEY_ALGORITHMS.
        List<MatchAlgorithmDescriptor> descriptors = new ArrayList<>();
        for (String name : MATCH_KEY_ALGORITHMS) {
            descriptors.add(new MatchAlgorithmDescriptor(name));
        }
        return descriptors;
    }
}
