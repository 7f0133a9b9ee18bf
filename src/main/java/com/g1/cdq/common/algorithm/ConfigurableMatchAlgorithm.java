package com.g1.cdq.common.algorithm;

import java.util.Map;

/**
 * A match algorithm that takes options.
 */
public interface ConfigurableMatchAlgorithm extends MatchAlgorithm {

    /**
     * Takes the options by name, each as a string value.
     */
    void configure(Map<String, String> options);
}
