/*
 * Exposes match key configuration as a JSON REST resource under /matchkeys, passing each request
 * to the injected MatchKeyConfigurationManager. Create and update bodies are parsed into a
 * MatchKeyEntity, whose nested MatchKey object is written back out as a JSON string on the entity;
 * reading a single key reverses this by parsing that string into a MatchKey. Errors the manager
 * reports on create, update and delete come back as HTTP 200 with an errorCode and message body,
 * while other failures are thrown as WebApplicationException.
 */
package com.g1.component.datasight.matcher.matchkey.configuration;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.component.datasight.matcher.MatchingServicesResponseCodes;
import com.g1.component.datasight.matcher.matchkey.MatchKeyEntity;
import com.g1.component.datasight.matcher.matchkey.MatchKeyException;
import com.g1.dcg.manager.Manager;
import com.pb.spectrum.matchkeygenerator.MatchKey;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

@Path("/matchkeys")
@Manager
public class MatchKeyConfigurationJAXRSService {

    private MatchKeyConfigurationManager matchKeyConfigurationManager;
    /**
     * One mapper serves all requests; create and update switch ACCEPT_SINGLE_VALUE_AS_ARRAY on
     * each time, so it stays on for every later parse, including the one in getMatchKey.
     */
    private ObjectMapper objectMapper = new ObjectMapper();

    public void setMatchKeyConfigurationManager(MatchKeyConfigurationManager matchKeyConfigurationManager) {
        this.matchKeyConfigurationManager = matchKeyConfigurationManager;
    }

    @POST
    @Path("/{matchKeyName}")
    @Produces("application/json")
    public Response createMatchKey(String ruleConfiguration, @PathParam("matchKeyName") String matchKeyName) {
        // With this feature a lone JSON value where the entity expects an array or collection is
        // read as a one-element list, e.g. "a" becomes ["a"].
        objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        try {
            MatchKeyEntity matchKeyEntity = objectMapper.readValue(ruleConfiguration, MatchKeyEntity.class);
            StringWriter strWr = new StringWriter();
            // The nested key is serialized into matchKeyAsJson before the entity reaches the
            // manager; getMatchKey parses that string back.
            objectMapper.writeValue(strWr, matchKeyEntity.getMatchKey());
            matchKeyEntity.setMatchKeyAsJson(strWr.toString());
            this.matchKeyConfigurationManager.createMatchKey(matchKeyEntity);
        }catch (MatchKeyException ex){
            // The status is 200 even on failure, so clients must inspect errorCode, which holds
            // the value of the exception's error code.
            return Response.ok("{ \"errorCode\" : \"" + ex.getERR_CODE().getValue() + "\", \"message\" : \"" + ex.getMessage() + "\" }").build();

        }catch (IOException e) {
            // An unparseable body is answered with the value of ERROR_CODE_BAD_REQUEST as the HTTP
            // status and the exception as the entity.
            throw new WebApplicationException(e, Response.status(MatchingServicesResponseCodes.ERROR_CODE_BAD_REQUEST.getValue()).entity(e).build());
        }
        return Response.ok().build();
    }

    @PUT
    @Path("/{matchKeyName}")
    @Produces("application/json")
    public Response updateMatchKey(String ruleConfiguration, @PathParam("matchKeyName") String matchKeyName) {
        objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        try {
            MatchKeyEntity matchKeyEntity = objectMapper.readValue(ruleConfiguration, MatchKeyEntity.class);
            StringWriter strWr = new StringWriter();
            objectMapper.writeValue(strWr, matchKeyEntity.getMatchKey());
            matchKeyEntity.setMatchKeyAsJson(strWr.toString());
            this.matchKeyConfigurationManager.updateMatchKey(matchKeyEntity);
        } catch (IOException e) {
            // Unlike create, a parse failure here is answered with a plain server error status.
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        }catch (MatchKeyException ex){
            return Response.ok("{ \"errorCode\" : \"" + ex.getERR_CODE().getValue() + "\", \"message\" : \"" + ex.getMessage() + "\" }").build();

        }
        return Response.ok().build();
    }

    @DELETE
    @Path("/{matchKeyName}")
    @Produces("application/json")
    public Response deleteMatchKey(@PathParam("matchKeyName") String matchKeyName) {
        try {
            this.matchKeyConfigurationManager.deleteMatchKey(matchKeyName);
            return Response.ok().build();
        } catch (MatchKeyConfigurationException e) {
            return Response.ok("{ \"errorCode\" : \"" + e.getERR_CODE().getValue() + "\", \"message\" : \"" + e.getMessage() + "\" }").build();
        }
    }

    @GET
    @Path("/{matchKeyName}")
    @Produces("application/json")
    public MatchKeyEntity getMatchKey(@PathParam("matchKeyName") String matchKeyName) {
        try {
            MatchKeyEntity matchKeyEntity = this.matchKeyConfigurationManager.getKeyByName(matchKeyName);
            // The stored JSON string is parsed back into a MatchKey so the response carries the
            // structured key; any failure in lookup or parsing becomes a server error.
            matchKeyEntity.setMatchKey(objectMapper.readValue(matchKeyEntity.getMatchKeyAsJson(),MatchKey.class));
            return matchKeyEntity;
        } catch (Exception e) {
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        }
    }

    @GET
    @Path("/")
    @Produces("application/json")
    public Collection<MatchKeyEntity> list() {
        try {
            // The manager's collection is copied into a new list, and any failure becomes a server
            // error.
            List<MatchKeyEntity> matchKeyEntityList = new ArrayList<MatchKeyEntity>();
            matchKeyEntityList.addAll(this.matchKeyConfigurationManager.listMatchKeys());
            return matchKeyEntityList;
        } catch (Exception e) {
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        }
    }


}
