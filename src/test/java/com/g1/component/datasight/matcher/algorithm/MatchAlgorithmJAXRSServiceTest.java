/*
 * Checks that each algorithm the service lists can be built by the algorithms factory and scores
 * two identical strings, and that each listed match-key element type produces a key. One wiring is
 * opened and closed around the whole test, and the service is fetched from it.
 */
package com.g1.component.datasight.matcher.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.g1.cdq.keygenerator.KeyElementSpec;
import com.g1.cdq.keygenerator.KeyGeneratorConfig;
import com.g1.cdq.keygenerator.KeyGeneratorFactoryImpl;
import com.g1.component.matcher.matchrule.MatchAlgorithmDescriptor;
import com.g1.component.matcher.rulesengine.algorithms.MatcherAlgorithmsFactory;
import com.g1.dcg.server.Main;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MatchAlgorithmJAXRSServiceTest {

    @Test
    public void everyListedAlgorithmAndMatchKeyElementTypeRuns() {
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            MatchAlgorithmJAXRSService service = wiring.getBean(MatchAlgorithmJAXRSService.class);
            // An empty list would let the loop below pass without checking anything.
            assertFalse(service.list().isEmpty());
            for (MatchAlgorithmDescriptor algorithm : service.list()) {
                // The algorithm name is the failure message, and the delta of 0 requires exactly
                // 100 for "Smith" against itself.
                assertEquals(algorithm.getName(), 100, MatcherAlgorithmsFactory.getInstance()
                        .createMatchAlgorithm(algorithm.getName()).compare("Smith", "Smith"), 0);
            }
            // The test pins the number of match-key element types at nine.
            assertEquals(9, service.listMatchKeyAlgorithms().size());
            for (MatchAlgorithmDescriptor type : service.listMatchKeyAlgorithms()) {
                // Each type gets its own one-element config that reads the first 4 characters'
                // worth from Name and writes the key to the Key field.
                KeyElementSpec spec = new KeyElementSpec();
                spec.setElementType(type.getName());
                spec.setSourceField("Name");
                spec.setLength(4);
                KeyGeneratorConfig config = new KeyGeneratorConfig();
                config.setDestinationFieldName("Key");
                config.addElementSpec(spec);
                Map<String, String> record = new HashMap<>();
                record.put("Name", "Smith 12");
                // The generator writes the key into the same map it reads from, so the assertion
                // reads it back from record.
                KeyGeneratorFactoryImpl.INSTANCE.createKeyGenerator(config).generateKey(record);
                assertFalse(type.getName(), record.get("Key").isEmpty());
            }
        }
    }
}
