/*
 * Drives one match key named k1 through create, get, update, list and delete on a freshly opened
 * wiring. It checks the JSON error codes returned for a duplicate create and for updating or
 * deleting a missing key. Each step relies on the state left by the step before, so the order of
 * the calls matters.
 */
package com.g1.component.datasight.matcher.matchkey.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.g1.component.datasight.matcher.matchkey.MatchKeyEntity;
import com.g1.dcg.server.Main;
import com.pb.spectrum.matchkeygenerator.MatchKeyRule;

import javax.ws.rs.core.Response;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MatchKeyConfigurationJAXRSServiceTest {

    /**
     * The JSON template names the key k1 and fills only the algorithm of its single rule on Name.
     */
    private static final String KEY = "{\"name\":\"k1\",\"matchKey\":{\"rules\":[{\"algorithm\":\"%s\",\"field\":\"Name\"}]}}";

    @Test
    public void createGetUpdateListDeleteAndTheirErrorCodes() {
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            MatchKeyConfigurationJAXRSService service = wiring.getBean(MatchKeyConfigurationJAXRSService.class);
            // A null entity means success; errors come back as a JSON string in the entity.
            assertNull(service.createMatchKey(String.format(KEY, "SubString"), "k1").getEntity());
            // A second create under the same name fails with 409.
            Response duplicate = service.createMatchKey(String.format(KEY, "Soundex"), "k1");
            assertTrue(((String) duplicate.getEntity()).contains("\"errorCode\" : \"409\""));
            MatchKeyEntity stored = service.getMatchKey("k1");
            // The stored rule is still SubString, so the refused duplicate did not overwrite it.
            assertEquals(MatchKeyRule.Algorithm.SUBSTRING, stored.getMatchKey().getRules().get(0).getAlgorithm());
            // createdBy holds the user running the JVM.
            assertEquals(System.getProperty("user.name"), stored.getCreatedBy());

            assertNull(service.updateMatchKey(String.format(KEY, "Soundex"), "k1").getEntity());
            assertEquals("Soundex", service.getMatchKey("k1").getMatchKey().getRules().get(0).getAlgorithm().getValue());
            // The update keeps the original createdAt.
            assertEquals(stored.getCreatedAt(), service.getMatchKey("k1").getCreatedAt());
            assertEquals("k1", service.list().iterator().next().getName());
            // The replace renames the key to k2 in both the body and the path, so the update
            // targets a key that does not exist.
            Response unknown = service.updateMatchKey(String.format(KEY, "Soundex").replace("k1", "k2"), "k2");
            assertTrue(((String) unknown.getEntity()).contains("\"errorCode\" : \"404\""));

            assertNull(service.deleteMatchKey("k1").getEntity());
            assertTrue(service.list().isEmpty());
            // Deleting the already removed key gives 404.
            assertTrue(((String) service.deleteMatchKey("k1").getEntity()).contains("\"errorCode\" : \"404\""));
        }
    }
}
