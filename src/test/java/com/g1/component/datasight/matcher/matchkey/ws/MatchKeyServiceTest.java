/*
 * Saves, overwrites, checks, exports, lists and deletes one match key named k2 through the
 * service, using a wiring opened for the test. The JSON uses capitalized property names such as
 * HashGenerationField, Rule and Length. The test checks that the wiring's ObjectMapper writes
 * those same names back. Failures surface as WebApplicationException, whose response status is
 * compared by assertStatus.
 */
package com.g1.component.datasight.matcher.matchkey.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.component.datasight.matcher.matchkey.model.MatchKeyDetail;
import com.g1.dcg.server.Main;

import javax.ws.rs.WebApplicationException;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MatchKeyServiceTest {

    /**
     * The template fills only the rule's Length; Start is a JSON string and Active is false.
     */
    private static final String DETAIL = "{\"name\":\"k2\",\"keyGeneratorConfig\":{\"HashGenerationField\":\"Key\","
            + "\"Rule\":[{\"Algorithm\":\"SubString\",\"Field\":\"Name\",\"Start\":\"1\",\"Length\":%d,"
            + "\"RemoveNoiseChars\":true,\"Active\":false}]}}";

    /**
     * The interface lets lambdas throw checked exceptions, which Runnable does not allow.
     */
    private interface Call {
        void run() throws Exception;
    }

    /**
     * An AssertionError from fail() is not a WebApplicationException, so it escapes the catch. The
     * helper therefore passes only when the call throws with the expected status.
     */
    private static void assertStatus(int status, Call call) throws Exception {
        try {
            call.run();
            fail();
        } catch (WebApplicationException e) {
            assertEquals(status, e.getResponse().getStatus());
        }
    }

    @Test
    public void saveListExistExportDeleteWithTheMixInNames() throws Exception {
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            MatchKeyService service = wiring.getBean(MatchKeyService.class);
            assertEquals(200, service.saveMatchKey(String.format(DETAIL, 3), false).getStatus());
            // Saving k2 again without the overwrite flag is refused with 409.
            assertStatus(409, () -> service.saveMatchKey(String.format(DETAIL, 4), false));
            // With the overwrite flag set, the save replaces the length-3 rule with length 5.
            assertEquals(200, service.saveMatchKey(String.format(DETAIL, 5), true).getStatus());
            assertEquals(true, service.exist("k2").getEntity());
            assertEquals(false, service.exist("k3").getEntity());

            MatchKeyDetail exported = service.exportMatchKey("k2");
            assertEquals(5, exported.getKeyGeneratorConfig().getElementSpecs().get(0).getLength());
            // Active false is kept, so an inactive rule is still stored and exported.
            assertFalse(exported.getKeyGeneratorConfig().getElementSpecs().get(0).getActive());
            assertEquals(exported.getKeyGeneratorConfig(), service.getMatchKeys().get(0).getKeyGeneratorConfig());
            // The JSON written back matches the input form exactly, down to the string "1" for
            // Start and the number for Length.
            String json = wiring.getBean(ObjectMapper.class).writeValueAsString(exported);
            assertEquals("{\"name\":\"k2\",\"keyGeneratorConfig\":{\"HashGenerationField\":\"Key\",\"Rule\":[{"
                    + "\"Algorithm\":\"SubString\",\"Field\":\"Name\",\"Start\":\"1\",\"Length\":5,"
                    + "\"RemoveNoiseChars\":true,\"Active\":false}]}}", json);

            assertEquals(200, service.deleteMatchKey("k2").getStatus());
            assertTrue(service.getMatchKeys().isEmpty());
            // After deletion, both delete and export report 404.
            assertStatus(404, () -> service.deleteMatchKey("k2"));
            assertStatus(404, () -> service.exportMatchKey("k2"));
        }
    }
}
