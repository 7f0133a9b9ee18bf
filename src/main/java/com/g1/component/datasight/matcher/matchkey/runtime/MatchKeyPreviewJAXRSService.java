/*
 * Exposes a POST endpoint that parses a JSON body into a PreviewRequest and returns the request's
 * preview records after MatchKeyPreviewManager has generated keys for them.
 */
package com.g1.component.datasight.matcher.matchkey.runtime;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.manager.Manager;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

@Path("/matchkeypreview")
@Manager
public class MatchKeyPreviewJAXRSService {
    private ObjectMapper objectMapper = new ObjectMapper();

    @POST
    @Path("/")
    @Produces("application/json")
    public List<Map<String, String>> generateMatchKeys(String data) {
        // This lets a lone JSON object stand in for a list, such as previewRecords. It is
        // re-applied on every request to the shared mapper.
        objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        PreviewRequest req = null;
        try {
            req = objectMapper.readValue(data, PreviewRequest.class);
        } catch (IOException e2) {
            // A body that cannot be parsed yields a server error whose entity is the exception
            // itself.
            throw new WebApplicationException(e2, Response.serverError().entity(e2).build());
        }

        return MatchKeyPreviewManager.generateKeys(req);
    }
}
