/*
 * Exposes the match rules held by MatchRuleConfigurationManager as a JSON REST resource under
 * /matchRulesV2. Reads turn each stored entity's rule XML back into a MatchRuleConfiguration and
 * wrap it in a map together with the rule's name and flags. Writes marshal the posted settings to
 * XML, stamp user and time, and hand the entity to the manager. Both managers are set through
 * setters and must be in place before any request, since every handler uses one of them without a
 * null check. Rule errors on create and update come back as HTTP 200 with a JSON error body, so
 * clients must inspect the body as well as the status.
 */
package com.g1.component.datasight.matcher.matchrule.ws;

import com.g1.component.datasight.common.UnmarshallUtil;
import com.g1.component.datasight.matcher.MatchingServicesResponseCodes;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.g1.component.datasight.matcher.matchrule.MatchRuleException;
import com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationException;
import com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager;
import com.g1.component.datasight.matcher.xml.MatchRuleConfiguration;
import com.g1.component.datasight.matcher.xml.MatcherConfiguration;
import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;
import com.pb.spectrum.api.security.ProductSecurityManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

@Path("/matchRulesV2")
@Manager
public class MatchRuleService {

    /**
     * Source of all stored rules; every endpoint reads or writes through it.
     */
    private MatchRuleConfigurationManager matchRuleConfigurationManager;
    /**
     * Supplies the username stamped as createdBy on new rules.
     */
    private ProductSecurityManager productSecurityManager;

    public void setMatchRuleConfigurationManager(MatchRuleConfigurationManager matchRuleConfigurationManager) {
        this.matchRuleConfigurationManager = matchRuleConfigurationManager;
    }

    public void setProductSecurityManager(ProductSecurityManager productSecurityManager) {
        this.productSecurityManager = productSecurityManager;
    }

    @GET
    @Path("/")
    @Produces(MediaType.APPLICATION_JSON)
    public List<Map<String, Object>> matchRuleList(@QueryParam("all") boolean all) {
        // Rows keep the order in which listMatchRules returns the entities.
        List<Map<String, Object>> matchRuleEntityList = new ArrayList<Map<String, Object>>();

        try {
            for (MatchRuleEntity matchRuleEntity : matchRuleConfigurationManager.listMatchRules()) {
                matchRuleEntityList.add(parseRepoRule(matchRuleEntity));
            }
            return matchRuleEntityList;
        } catch (Exception e) {
            // A failure on any single rule, such as XML that will not unmarshal, aborts the whole
            // list with a 500 whose entity is the exception.
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        }
    }

    @GET
    @Path("/{matchRuleName}")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, Object> getMatchRule(@PathParam("matchRuleName") String matchRuleName) {
        try {
            // The entity is looked up by name, and its stored XML is parsed back into settings
            // through parseRepoRule.
            return parseRepoRule(matchRuleConfigurationManager.getRuleByName(matchRuleName));
        } catch (Exception e) {
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        }
    }

    @POST
    @Path("/{matchRuleName}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response createMatchRule(MatchRuleConfiguration matcherSettings, @PathParam("matchRuleName") String matchRuleName) {
        try {
            // The posted settings become the XML text stored as the rule body, with
            // MatcherConfiguration as the JAXB binding class.
            String ruleXML = UnmarshallUtil.marshall(matcherSettings, MatcherConfiguration.class);
            MatchRuleEntity matchRuleEntity = new MatchRuleEntity(matchRuleName, ruleXML, false);
            matchRuleEntity.setCreatedBy(productSecurityManager.getCurrentLoggedInUsername());
            // One clock reading serves both stamps, so a new rule's createdOn and lastEdited are
            // equal, in milliseconds since the epoch.
            long currentDate = new Date().getTime();
            matchRuleEntity.setCreatedOn(currentDate);
            matchRuleEntity.setLastEdited(currentDate);
            matchRuleConfigurationManager.createMatchRule(matchRuleEntity);
        } catch (MatchRuleException e) {
            // An access-denial cause becomes HTTP 403. A rule the schema refuses is a bad request;
            // any other failure of the manager's create is reported as a duplicate inside a 200 body.
            if (e.getCause() instanceof ProductSecurityAccessDeniedException) {
                throw new WebApplicationException(e.getMessage(), Status.FORBIDDEN);
            }
            // A MatchRuleConfigurationException maps to the duplicate-entity code, and every other
            // MatchRuleException maps to the bad-request code.
            MatchingServicesResponseCodes code = e instanceof MatchRuleConfigurationException
                    ? MatchingServicesResponseCodes.ERROR_CODE_DPLICATE_ENTITY : MatchingServicesResponseCodes.ERROR_CODE_BAD_REQUEST;
            // The JSON is built by string concatenation, for example { "errorCode" : "<code
            // value>", "message" : "<exception message>" }, and is sent with status 200.
            return Response.ok("{ \"errorCode\" : \"" + code.getValue()
                            + "\", \"message\" : \"" + e.getMessage() + "\" }").build();
        } catch (JAXBException e) {
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        }

        // Success is an empty 200, so only the presence of a body tells success and failure apart.
        return Response.ok().build();
    }

    @PUT
    @Path("/{matchRuleName}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateMatchRule(MatchRuleConfiguration matcherSettings,
                    @PathParam("matchRuleName") String matchRuleName) {
        try {
            MatchRuleEntity matchRuleEntity = matchRuleConfigurationManager.getRule(matchRuleName);
            // Throwing inside the try sends a missing rule to the catch below, which reports it
            // with the not-found code in a 200 body.
            if (matchRuleEntity == null) {
                throw new MatchRuleConfigurationException("Match rule does not exist");
            }
            matchRuleEntity.setRuleXML(UnmarshallUtil.marshall(matcherSettings, MatcherConfiguration.class));
            // Only lastEdited is refreshed; createdBy and createdOn stay as loaded from the stored
            // entity.
            matchRuleEntity.setLastEdited(new Date().getTime());
            matchRuleConfigurationManager.updateMatchRule(matchRuleEntity);
        } catch (MatchRuleException e) {
            // As in create, denial gives 403 and a rule the schema refuses is a bad request. Other
            // rule errors are reported as not-found inside a 200 body.
            if (e.getCause() instanceof ProductSecurityAccessDeniedException) {
                throw new WebApplicationException(e.getMessage(), Status.FORBIDDEN);
            }
            MatchingServicesResponseCodes code = e instanceof MatchRuleConfigurationException
                    ? MatchingServicesResponseCodes.ERROR_CODE_ENTITY_NOT_FOUND : MatchingServicesResponseCodes.ERROR_CODE_BAD_REQUEST;
            return Response.ok("{ \"errorCode\" : \"" + code.getValue()
                            + "\", \"message\" : \"" + e.getMessage() + "\" }").build();
        } catch (JAXBException e) {
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        }
        return Response.ok().build();
    }

    @GET
    @Path("/{matchRuleName}/exist")
    public Response exist(@PathParam("matchRuleName") String matchRuleName) {
        // The manager's boolean answer is the response entity.
        return Response.ok(matchRuleConfigurationManager.matchRuleExist(matchRuleName)).build();
    }
    
    @GET
    @Path("/{matchRuleName}/readOnly")
    public Response readOnlyRule(@PathParam("matchRuleName") String matchRuleName){
         // Whatever matchRuleType returns for the name is sent back unchanged as the entity.
         return Response.ok(matchRuleConfigurationManager.matchRuleType(matchRuleName)).build();
    }


    /**
     * Builds the four-key map that the list and single-rule GETs return, with "published" fixed to
     * true. Parse and binding exceptions propagate, and the callers turn them into a 500.
     */
    private Map<String, Object> parseRepoRule(MatchRuleEntity matchRuleEntity) throws JAXBException,
                    ParserConfigurationException, SAXException {
        Map<String, Object> matchRule = new HashMap<String, Object>();
        matchRule.put("name", matchRuleEntity.getName());
        matchRule.put("readOnly", matchRuleEntity.isReadOnly());
        matchRule.put("published", true);
        matchRule.put("MatcherSettings",
                        UnmarshallUtil.unmarshall(matchRuleEntity.getRuleXML(), MatchRuleConfiguration.class));
        return matchRule;
    }

}
