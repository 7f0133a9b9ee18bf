/*
 * Serves best-of-breed rules as JSON over JAX-RS, forwarding every request to an injected
 * BobRulesRepositoryRestManager. Handlers that can raise ConsolidationRulePersistenceException
 * translate it into an HTTP status by checking its response code and whether its cause is a
 * ProductSecurityAccessDeniedException, giving 404, 409, 400 or 403. A persistence failure that
 * matches none of these becomes a WebApplicationException built from message and cause, which
 * JAX-RS reports as 500. Other exceptions also become 500, mostly with the exception itself as the
 * response entity.
 */
package com.g1.component.datasight.BestOfBreed.rulesRepository.ws;

import com.g1.component.datasight.BestOfBreed.rulesRepository.BestOfBreedEntity;
import com.g1.component.datasight.BestOfBreed.rulesRepository.BobRulesRepositoryRestManager;
import com.g1.component.datasight.BestOfBreed.rulesRepository.exception.ConsolidationRulePersistenceException;
import com.g1.component.datasight.matcher.MatchingServicesResponseCodes;
import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;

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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

@Path("/bestOfBreed/rules")
@Manager
public class BestOfBreedRulesRepositoryRestService {

	/**
	 * Null until setRulesRepositoryManager is called. Each handler uses it inside its try block,
	 * so a missing manager ends in the generic 500 branch.
	 */
	private BobRulesRepositoryRestManager   rulesRepositoryManager;
	
	@GET
    @Path("/{bobRuleName}")
    @Produces( MediaType.APPLICATION_JSON )
    public BestOfBreedEntity getBobRule(@PathParam( "bobRuleName" ) String bobRuleName) {
    	BestOfBreedEntity bestOfBreedEntity = null;
    	try{
   		 bestOfBreedEntity  = rulesRepositoryManager.getBobRule(bobRuleName);
    	} catch (ConsolidationRulePersistenceException e ){
	      // The not-found code is tested before the access-denied cause, so an exception carrying
	      // both yields 404.
	      if (MatchingServicesResponseCodes.ERROR_CODE_ENTITY_NOT_FOUND.equals(e.getERR_CODE())){
	   	  	throw new WebApplicationException(e.getMessage(), Status.NOT_FOUND);
	      } else if(e.getCause() instanceof ProductSecurityAccessDeniedException)
	      {
	    	  throw new WebApplicationException(e.getMessage(), Status.FORBIDDEN);
	   	  }
	      // The message-and-cause constructor carries no status, so JAX-RS answers with 500.
	      throw new WebApplicationException(e.getMessage(), e);
		}catch (Exception e ){
	   	  	// Any non-persistence failure becomes 500 with the caught exception set as the
	   	  	// response entity.
	   	  	throw new WebApplicationException(e, Response.serverError().entity( e ).build());
		}
        // Every failure above throws, so only a successful lookup reaches here.
        return bestOfBreedEntity;
    }
   
    /**
     * An access-denied cause gives 403; other persistence failures give a server error.
     */
    @GET
    @Produces( MediaType.APPLICATION_JSON )
    public List<BestOfBreedEntity> getBobRules() {
    	   try{
    		return rulesRepositoryManager.getBobRules();
    	   } catch (ConsolidationRulePersistenceException e ){
        	  // Listing has no response-code checks; only an access-denied cause is singled out.
        	  if(e.getCause() instanceof ProductSecurityAccessDeniedException)
              {
            	  throw new WebApplicationException(e.getMessage(), Status.FORBIDDEN);
           	  }
           	  throw new WebApplicationException(e.getMessage(), e);
   		   }catch (Exception e ){
   	   	        throw new WebApplicationException(e, Response.serverError().entity( e ).build());
   		   }
    }
    
    /**
     * The request body is the rule configuration as raw text, handed unparsed to the manager along
     * with the name from the path. Success answers 200 with no body.
     */
    @POST
    @Path("/{bobRuleName}")
    @Produces( MediaType.APPLICATION_JSON )
    public Response createBobRule(String ruleConfiguration, @PathParam( "bobRuleName" ) String bobRuleName){
    	try{
    	 rulesRepositoryManager.createBestOfBreedRuleFromJson(ruleConfiguration, bobRuleName);
    	}catch (ConsolidationRulePersistenceException e ){
    		e.printStackTrace();
    		// A duplicate-name code gives 409 Conflict and is checked ahead of the access-denied
    		// cause.
    		if (MatchingServicesResponseCodes.ERROR_CODE_DPLICATE_ENTITY.equals(e.getERR_CODE())){
		      	throw new WebApplicationException(e.getMessage(), Status.CONFLICT);
			  }else if(e.getCause() instanceof ProductSecurityAccessDeniedException){
	    	  	throw new WebApplicationException(e.getMessage(), Status.FORBIDDEN);
	   	      }
    		
    		throw new WebApplicationException(e.getMessage(), e);
       	}catch (Exception e ){
        	e.printStackTrace();
   	   	    throw new WebApplicationException(e, Response.serverError().entity( e ).build());
       	}
    	return Response.ok().build();
    }
    
    @PUT
    @Path("/{bobRuleName}")
    @Produces( MediaType.APPLICATION_JSON )
    public Response updateBobRule(String ruleConfiguration, @PathParam( "bobRuleName" ) String bobRuleName){
    	try{
    		rulesRepositoryManager.updateBestOfBreedRuleFromJson(ruleConfiguration, bobRuleName);
    	}catch (ConsolidationRulePersistenceException e ){
    		e.printStackTrace();
    		// Unlike getBobRule, this handler tests the access-denied cause first, so an exception
    		// that is both forbidden and not found yields 403.
    		if(e.getCause() instanceof ProductSecurityAccessDeniedException){
	    	  	throw new WebApplicationException(e.getMessage(), Status.FORBIDDEN);
	   	      }else if (MatchingServicesResponseCodes.ERROR_CODE_ENTITY_NOT_FOUND.equals(e.getERR_CODE())){
		   	  	throw new WebApplicationException(e.getMessage(), Status.NOT_FOUND);
		      }
			
	      throw new WebApplicationException(e.getMessage(), e);
	   }catch (Exception e ){
	    	e.printStackTrace();
	   	    throw new WebApplicationException(e, Response.serverError().entity( e ).build());
	   }
	    
	    	return Response.ok().build();
	}
    
  
    /**
     * Takes a whole entity deserialized from JSON. The single path segment is converted to the
     * boolean updateIfExists, which the manager receives unchanged.
     */
    @POST
    @Path("/{updateIfExists}")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response importBobRule(BestOfBreedEntity bestOfBreedEntity, @PathParam( "updateIfExists" ) boolean updateIfExists){
    	try{
    	    rulesRepositoryManager.importBobRule(bestOfBreedEntity, updateIfExists);
    	    return Response.ok().build();
    	}catch (ConsolidationRulePersistenceException e ){
        	e.printStackTrace();
        	// A bad-request code maps to 400 and is checked before the access-denied cause.
        	if(MatchingServicesResponseCodes.ERROR_CODE_BAD_REQUEST.equals(e.getERR_CODE())){
        		throw new WebApplicationException(e.getMessage(), Status.BAD_REQUEST);
        	}else if(e.getCause() instanceof ProductSecurityAccessDeniedException){
		    	  	throw new WebApplicationException(e.getMessage(), Status.FORBIDDEN);
		   	      }
        	throw new WebApplicationException(e.getMessage(), e);
       	}catch (Exception e ){
            e.printStackTrace();
            // Here a non-persistence failure is rebuilt from message and cause, so the 500 carries
            // no exception entity, unlike the other handlers.
            throw new WebApplicationException(e.getMessage(), e);
       	}
    }
    
    @DELETE
    @Path("/{bobRuleName}")
    @Produces( MediaType.APPLICATION_JSON )
	public Response deleteBobRule(@PathParam( "bobRuleName" ) String bobRuleName) {
    	try{
    	   rulesRepositoryManager.deleteBestOfBreedRule(bobRuleName);
    	}catch (ConsolidationRulePersistenceException e ){
        	e.printStackTrace();
        	// Same order as updateBobRule: 403 takes precedence over 404.
        	if(e.getCause() instanceof ProductSecurityAccessDeniedException){
	    	  	throw new WebApplicationException(e.getMessage(), Status.FORBIDDEN);
	   	      } else if (MatchingServicesResponseCodes.ERROR_CODE_ENTITY_NOT_FOUND.equals(e.getERR_CODE())){
			   	  	throw new WebApplicationException(e.getMessage(), Status.NOT_FOUND);
			  }
        	throw new WebApplicationException(e.getMessage(), e);
       	}catch (Exception e ){
			e.printStackTrace();
	   	    throw new WebApplicationException(e, Response.serverError().entity( e ).build());
       	}
    	return Response.ok().build();
	}
	
    /**
     * Answers 200 with the boolean as entity. Every failure, persistence errors included, is
     * mapped to 500 with no 403 or 404 translation.
     */
    @GET
    @Path("/{bobRuleName}/exists")
	public Response exist( @PathParam( "bobRuleName" ) String bobRuleName) {
    	Response response = null;
		try{
	    	   boolean exist = rulesRepositoryManager.exists(bobRuleName);
	    	   response   = Response.ok( exist  ).build();
		}catch (Exception e){
			e.printStackTrace();
    	    throw new WebApplicationException(e, Response.serverError().entity( e ).build());
    	}
    	return response;
	}
    
    /**
     * Same shape as exist, returning isReadOnlyRule's result as a 200 entity with all failures
     * mapped to 500.
     */
    @GET
    @Path("/{bobRuleName}/readOnly")
	public Response readOnlyRule( @PathParam( "bobRuleName" ) String bobRuleName) {
    	Response response = null;
		try{
	    	   boolean readOnlyRule = rulesRepositoryManager.isReadOnlyRule(bobRuleName);
	    	   response   = Response.ok( readOnlyRule  ).build();
		}catch (Exception e){
			e.printStackTrace();
    	    throw new WebApplicationException(e, Response.serverError().entity( e ).build());
    	}
    	return response;
	}

	public BobRulesRepositoryRestManager getRulesRepositoryManager() {
		return rulesRepositoryManager;
	}

	/**
	 * Injection point for the manager; it must run before the resource handles any request.
	 */
	public void setRulesRepositoryManager(BobRulesRepositoryRestManager rulesRepositoryManager) {
		this.rulesRepositoryManager = rulesRepositoryManager;
	}
}
