/*
 * Exposes match keys over REST under /matchkeysV2 for saving, listing, existence checks, export
 * and deletion, each forwarding to the injected MatchKeyManager. The manager stores the key
 * generator configuration as a JSON string. Saving serialises it with the injected ObjectMapper,
 * and reading parses it back onto each detail. Manager failures become HTTP statuses chosen by
 * message text or by a ProductSecurityAccessDeniedException cause.
 */
package com.g1.component.datasight.matcher.matchkey.ws;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.cdq.keygenerator.KeyGeneratorConfig;
import com.g1.component.datasight.matcher.matchkey.configuration.MatchKeyConfigurationException;
import com.g1.component.datasight.matcher.matchkey.manager.MatchKeyManager;
import com.g1.component.datasight.matcher.matchkey.model.MatchKeyDetail;
import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

@Path("/matchkeysV2") @Manager
public class MatchKeyService {
	private MatchKeyManager	matchKeyManager;
	private ObjectMapper	objectMapper;

	public void setMatchKeyManager(MatchKeyManager matchKeyManager) {
		this.matchKeyManager = matchKeyManager;
	}

	public void setObjectMapper(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;
	}

	@PUT @Path("/{updateIfExists}") @Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response saveMatchKey(String ruleConfiguration, @PathParam("updateIfExists") boolean updateIfExists) throws IOException {
		try {
			
			// This changes the shared mapper, so from then on every caller of it reads a lone JSON
			// value where a list is expected as a one-element list.
			objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
			MatchKeyDetail matchKeyDetail = objectMapper.readValue(ruleConfiguration, MatchKeyDetail.class);
			StringWriter strWr = new StringWriter();
			objectMapper.writeValue(strWr, matchKeyDetail.getKeyGeneratorConfig());
			matchKeyDetail.setKeyGeneratorConfigAsJson(strWr.toString());
			matchKeyManager.saveMatchKey(matchKeyDetail, updateIfExists);
		} catch (MatchKeyConfigurationException e) {
			// The exact message text picks 409 and a security cause picks 401. Anything else
			// becomes a 500 through the cause-taking constructor.
			if (e.getMessage().equals("Match key already exist")) {
				throw new WebApplicationException(e.getMessage(), Status.CONFLICT);
			} else if (e.getCause() instanceof ProductSecurityAccessDeniedException) {
				throw new WebApplicationException(e.getMessage(), Status.UNAUTHORIZED);
			}
			throw new WebApplicationException(e.getMessage(), e);
		}
		return Response.ok().build();
	}

	@GET @Path("/") @Produces(MediaType.APPLICATION_JSON)
	public List<MatchKeyDetail> getMatchKeys() {
		try {
			List<MatchKeyDetail> matchKeyDetails = matchKeyManager.getMatchKeys();
			for (MatchKeyDetail matchKeyDetail : matchKeyDetails) {
				matchKeyDetail.setKeyGeneratorConfig(objectMapper.readValue(matchKeyDetail.getKeyGeneratorConfigAsJson(),
								KeyGeneratorConfig.class));
			}
			return matchKeyDetails;
		} catch (Exception e) {
			// A parse failure on any one key aborts the whole list with a 500 whose entity is the
			// exception itself.
			throw new WebApplicationException(e, Response.serverError().entity(e).build());
		}
	}

	@GET @Path("/{matchKeyName}")
	public Response exist(@PathParam("matchKeyName") String matchKeyName) {
		// The status is always 200 and the manager's answer is the body, so callers read existence
		// from the body rather than from the status.
		return Response.ok(matchKeyManager.matchKeyExist(matchKeyName)).build();
	}

	@GET @Path("/export/{matchKey}") @Produces(MediaType.APPLICATION_JSON)
	public MatchKeyDetail exportMatchKey(@PathParam("matchKey") String matchKey) {
		try {

			MatchKeyDetail matchKeyDetail = matchKeyManager.getMatchKey(matchKey);
			matchKeyDetail.setKeyGeneratorConfig(objectMapper.readValue(matchKeyDetail.getKeyGeneratorConfigAsJson(), KeyGeneratorConfig.class));

			return matchKeyDetail;
		} catch (MatchKeyConfigurationException e) {
			// Unlike deleteMatchKey, the security cause is tested first here, so a denied lookup
			// gives 401 even if its message were the not-found text, which otherwise gives 404.
			if (e.getCause() instanceof ProductSecurityAccessDeniedException) {
				throw new WebApplicationException(e.getMessage(), Status.UNAUTHORIZED);
			} else if (e.getMessage().equals("Match key does not exist")) {
				throw new WebApplicationException(e.getMessage(), Status.NOT_FOUND);
			}
			throw new WebApplicationException(e.getMessage(), e);
		} catch (JsonProcessingException e) {
			throw new WebApplicationException(e.getMessage(), e);
		}
	}

	@DELETE @Path("/{matchKeyName}") @Produces(MediaType.APPLICATION_JSON)
	public Response deleteMatchKey(@PathParam("matchKeyName") String matchKeyName) {
		try {
			matchKeyManager.deleteMatchKey(matchKeyName);
		} catch (MatchKeyConfigurationException e) {
			if (e.getMessage().equals("Match key does not exist")) {
				throw new WebApplicationException(e.getMessage(), Status.NOT_FOUND);
			} else if (e.getCause() instanceof ProductSecurityAccessDeniedException) {
				throw new WebApplicationException(e.getMessage(), Status.UNAUTHORIZED);
			}
			throw new WebApplicationException(e.getMessage(), e);
		}

		return Response.ok().build();

	}

}
