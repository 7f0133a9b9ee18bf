/*
 * Serves REST endpoints under /matchrules that list, export, import, read, create, update and
 * delete match rules, handing storage to the injected MatchRuleConfigurationManager. Create and
 * update parse a JSON body into MatchRuleEntityExt, convert its MatchRule to MatcherSettings and
 * marshal that to XML. The entity that reaches the manager carries that XML. JSON export runs the
 * other way, unmarshalling the stored XML and converting it back to a MatchRule. Both setters must
 * run before any request, since every endpoint uses the manager. Failures are reported in two
 * ways: some become WebApplicationExceptions, while others are returned as a 200 response whose
 * JSON body holds an errorCode and a message.
 */
package com.g1.component.datasight.matcher.matchrule.configuration;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.component.datasight.common.UnmarshallUtil;
import com.g1.component.datasight.matcher.MatchingServicesResponseCodes;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntityExt;
import com.g1.component.datasight.matcher.matchrule.MatchRuleException;
import com.g1.component.datasight.matcher.xml.MatchRuleConfiguration;
import com.g1.component.datasight.matcher.xml.MatchRuleConverter;
import com.g1.component.datasight.matcher.xml.MatcherConfiguration;
import com.g1.component.datasight.matcher.xml.MatcherSettings;
import com.g1.component.matcher.matchrule.MatchRule;
import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;
import com.pb.spectrum.api.security.ProductSecurityManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

@Path("/matchrules")
@Manager
public class MatchRuleConfigurationJAXRSService {

	/**
	 * Injected through its setter and null until then; every endpoint dereferences it.
	 */
	private MatchRuleConfigurationManager matchRuleConfigurationManager;
	/**
	 * One mapper is shared by all requests. Create and update enable ACCEPT_SINGLE_VALUE_AS_ARRAY
	 * on it each call, so a lone JSON value where a collection is expected is read as a
	 * one-element list.
	 */
	private ObjectMapper objectMapper = new ObjectMapper();
	/**
	 * Read only by createMatchRule, to stamp the creating user on the new entity.
	 */
	private ProductSecurityManager productSecurityManager;
    
	/**
	 * The framework builds the service with this constructor, then fills the two collaborators
	 * through the setters.
	 */
	public MatchRuleConfigurationJAXRSService(){
	}
	
	/**
	 * Setter for use by the framework
	 * @param matchRuleConfigurationManager
	 */
	public void setMatchRuleConfigurationManager(MatchRuleConfigurationManager matchRuleConfigurationManager) {
		this.matchRuleConfigurationManager = matchRuleConfigurationManager;
	}

    public void setProductSecurityManager(ProductSecurityManager productSecurityManager) {
        this.productSecurityManager = productSecurityManager;
    }

    /**
	 * Lists all match rules
	 * @return the match rules
	 */
	@GET
	@Path("/")
	@Produces("application/json")
	public Collection<MatchRuleEntityExt> list() {
		try {
			List<MatchRuleEntityExt> matchRuleEntityExts = new ArrayList<MatchRuleEntityExt>();
			// Each stored entity is wrapped in a MatchRuleEntityExt; the output list keeps the
			// manager's order.
			for (MatchRuleEntity matchRuleEntity : this.matchRuleConfigurationManager.listMatchRules()){
				MatchRuleEntityExt matchRuleEntityExt = new MatchRuleEntityExt(matchRuleEntity);
				matchRuleEntityExts.add(matchRuleEntityExt);
			}
			return matchRuleEntityExts;
		} catch (Exception e) {
			// Any failure, from the manager or from wrapping, becomes a server error whose entity
			// is the exception itself.
			throw new WebApplicationException(e, Response.serverError().entity(e).build());
		}
	}

	/**
	 * Exports a match rule as XML
	 * @param matchRuleName
	 * @return the match rule
	 */
	@GET
	@Path("/{matchRuleName}/export")
	@Produces("application/xml")
	public MatchRuleEntity exportMatchRule(@PathParam("matchRuleName") String matchRuleName) {
		try {
			// The entity is returned unchanged and serialized as XML by the JAX-RS provider.
			return this.matchRuleConfigurationManager.getRuleByName(matchRuleName);
		} catch (MatchRuleConfigurationException e) {
			// The (String, Throwable) constructor of WebApplicationException gives a 500 status.
			throw new WebApplicationException(e.getMessage(), e);
		}
	}
	
	/**
	 * Exports a match rule as JSON
	 * @param matchRuleName
	 * @return the converted match rule
	 */
	@GET
	@Path("/{matchRuleName}/json")
	@Produces("application/json")
	public MatchRule exportMatchRuleAsJson(@PathParam("matchRuleName") String matchRuleName) {
		try {
			MatchRuleEntity rule = this.matchRuleConfigurationManager.getRuleByName(matchRuleName);
			// The stored ruleXML is unmarshalled as a MatchRuleConfiguration and then converted to
			// the MatchRule model that is serialized as JSON.
			MatcherSettings matcherSettings = (MatchRuleConfiguration) UnmarshallUtil
					.unmarshall(rule.getRuleXML(), MatchRuleConfiguration.class);
			return MatchRuleConverter.convert(matcherSettings);
		} catch (Exception e) {
			// Lookup, unmarshalling and conversion failures all surface as a 500 carrying the
			// exception's message.
			throw new WebApplicationException(e.getMessage(), e);
		}
	}

	
	/**
	 * Imports Match Rule
	 * @param matchRuleEntity
	 */
	@POST
    @Path("/{updateIfExists}")
    @Consumes("application/xml")
	public Response importMatchRule(MatchRuleEntity matchRuleEntity, @PathParam("updateIfExists") boolean updateIfExists) {
			try {
				// The path segment selects overwrite behaviour. For example, POST /matchrules/true
				// asks the manager to replace a rule of the same name.
				this.matchRuleConfigurationManager.importMatchRule(matchRuleEntity, updateIfExists);
				return Response.ok().build();
			} catch (MatchRuleConfigurationException e) {
				throw new WebApplicationException(e.getMessage(), e);
			}
	}
	
	@GET
	@Path("/{matchRuleName}")
	@Produces("application/json")
	public MatchRuleEntityExt getMatchRule(@PathParam("matchRuleName") String matchRuleName) {
	    // Stays null only if an exception is thrown, and both catches rethrow, so a value is
	    // always assigned before the return.
	    MatchRuleEntityExt ext = null;
	    try {
	        MatchRuleEntity entity = this.matchRuleConfigurationManager.getRuleByName(matchRuleName);
	        ext = new MatchRuleEntityExt(entity);
        } catch (MatchRuleConfigurationException e) {
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        } catch (Exception e) {
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        }
	    return ext;
	}
	
	@POST
	@Path("/{matchRuleName}")
	@Produces("application/json")
	public Response createMatchRule(String ruleConfiguration, @PathParam("matchRuleName") String matchRuleName) {
	    try {
    		// This mutates the shared mapper on every call; the setting is the same each time.
    		this.objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
    		// Malformed JSON or a body that does not map to MatchRuleEntityExt lands in the
    		// JsonParseException/JsonMappingException catch with the bad-request code.
    		MatchRuleEntityExt matchRuleEntityExt = this.objectMapper.readValue(ruleConfiguration, MatchRuleEntityExt.class);
    		MatchRule matchRule = matchRuleEntityExt.getMatchRule();
    		// The model is converted to MatcherSettings and marshalled as MatcherConfiguration
    		// XML, which becomes the stored ruleXML.
    		MatcherSettings matcherSettings = MatchRuleConverter.convert(matchRule);
    		String ruleXML = UnmarshallUtil.marshall(matcherSettings, MatcherConfiguration.class);
    		MatchRuleEntity matchRuleEntity = new MatchRuleEntity();
    		// The stored name comes from the JSON body; the matchRuleName path segment is not read
    		// here.
    		matchRuleEntity.setName(matchRuleEntityExt.getName());
    		matchRuleEntity.setRuleXML(ruleXML);
            matchRuleEntity.setReadOnly(matchRuleEntityExt.isReadOnly());
            matchRuleEntity.setCreatedBy(productSecurityManager.getCurrentLoggedInUsername());
            // One timestamp in epoch milliseconds is used for both createdOn and lastEdited, so a
            // new rule shows them equal.
            long currentDate = (new Date()).getTime();
    		matchRuleEntity.setCreatedOn(currentDate);
            matchRuleEntity.setLastEdited(currentDate);
    		matchRuleConfigurationManager.createMatchRule(matchRuleEntity);
	    }
        catch (MatchRuleException e) {
            // A rule the schema refuses (before the manager is called) is a bad request; a failure of
            // the manager's create is reported with the duplicate-entity code, in a 200 response.
            MatchingServicesResponseCodes code = e instanceof MatchRuleConfigurationException
                    ? MatchingServicesResponseCodes.ERROR_CODE_DPLICATE_ENTITY : MatchingServicesResponseCodes.ERROR_CODE_BAD_REQUEST;
            // The error travels in the body of a 200 response, so clients must inspect errorCode
            // rather than the HTTP status.
            return Response.ok("{ \"errorCode\" : \"" + code.getValue() + "\", \"message\" : \"" + e.getMessage() + "\" }").build();
        }
	    catch (JsonParseException | JsonMappingException e) {
    	        // The parser message is escaped with JsonStringEncoder, so quotes or backslashes
    	        // in it keep the returned body valid JSON.
    	        return Response.ok("{ \"errorCode\" : \"" + MatchingServicesResponseCodes.ERROR_CODE_BAD_REQUEST.getValue() + "\", \"message\" : \"" + new String(JsonStringEncoder.getInstance().quoteAsString(e.getMessage())) + "\" }").build();	    
	    }
        catch (IOException e) {
            // Other I/O failures while reading the body give a 500 whose entity is the exception.
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        } catch (JAXBException e) {
            // A JAXB failure while marshalling the converted settings gives a 500.
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        }
	    // On success the response is an empty 200.
	    return Response.ok().build();
	}
	
	@PUT
	@Path("/{matchRuleName}")
	@Produces("application/json")
	public Response updateMatchRule(String ruleConfiguration, @PathParam("matchRuleName") String matchRuleName) {
	    try {
    	    // The path name selects the stored rule to change. Both a manager failure and a null
    	    // result end as a MatchRuleConfigurationException, which is reported with the
    	    // entity-not-found code.
    	    MatchRuleEntity matchRuleEntity = matchRuleConfigurationManager.getRuleByName(matchRuleName);
	    if (matchRuleEntity == null) {
	        throw new MatchRuleConfigurationException("Match rule does not exist");
	    }
    		this.objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
    		MatchRuleEntityExt matchRuleEntityExt = this.objectMapper.readValue(ruleConfiguration, MatchRuleEntityExt.class);
    		MatchRule matchRule = matchRuleEntityExt.getMatchRule();
    		MatcherSettings matcherSettings = MatchRuleConverter.convert(matchRule);
    		String ruleXML = UnmarshallUtil.marshall(matcherSettings, MatcherConfiguration.class);
    		// Only ruleXML, readOnly and lastEdited are replaced; the name and creation fields of
    		// the stored entity are kept.
    		matchRuleEntity.setRuleXML(ruleXML);
            matchRuleEntity.setReadOnly(matchRuleEntityExt.isReadOnly());
            matchRuleEntity.setLastEdited((new Date()).getTime());
    		// Only the manager's update persists the modified entity; the changes above alter the
    		// fetched object.
    		matchRuleConfigurationManager.updateMatchRule(matchRuleEntity);
	    }
        catch (MatchRuleException e) {
            // A rule the schema refuses is a bad request; a failure of the manager's update, not only
            // a missing rule, is reported with the entity-not-found code, in a 200 response.
            MatchingServicesResponseCodes code = e instanceof MatchRuleConfigurationException
                    ? MatchingServicesResponseCodes.ERROR_CODE_ENTITY_NOT_FOUND : MatchingServicesResponseCodes.ERROR_CODE_BAD_REQUEST;
            return Response.ok("{ \"errorCode\" : \"" + code.getValue() + "\", \"message\" : \"" + e.getMessage() + "\" }").build();
        }
	    catch (JsonParseException | JsonMappingException e) {
    	        return Response.ok("{ \"errorCode\" : \"" + MatchingServicesResponseCodes.ERROR_CODE_BAD_REQUEST.getValue() + "\", \"message\" : \"" + new String(JsonStringEncoder.getInstance().quoteAsString(e.getMessage())) + "\" }").build();	    
	    }
        catch (IOException e) {
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        } catch (JAXBException e) {
            throw new WebApplicationException(e, Response.serverError().entity(e).build());
        }
	    return Response.ok().build();
	}

	@DELETE
    @Path("/{matchRuleName}")
	@Produces("application/json")
    public Response deleteMatchRule(@PathParam("matchRuleName") String matchRuleName) {
		try {
			// How this call fails decides the response status, as the catch below shows.
			this.matchRuleConfigurationManager.deleteMatchRule(matchRuleName);
			return Response.ok().build();
        }
        catch (MatchRuleConfigurationException e) {
            // An access-denied cause from the security layer maps to 403 Forbidden.
            if (e.getCause() instanceof ProductSecurityAccessDeniedException){
                throw new WebApplicationException(e.getMessage(), Response.Status.FORBIDDEN);
            }
            else if (e.getMessage().equals("Match rule does not exist")){
                throw new WebApplicationException(e.getMessage(), Response.Status.NOT_FOUND);
            }
        	// Any other delete failure is returned as a 200 response carrying the entity-not-found
        	// code and the exception's message.
        	return Response.ok("{ \"errorCode\" : \"" + MatchingServicesResponseCodes.ERROR_CODE_ENTITY_NOT_FOUND.getValue() + "\", \"message\" : \"" + e.getMessage() + "\" }").build();
		}
    }

}
