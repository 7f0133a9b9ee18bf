/*
 * Exposes match algorithm metadata as read-only JSON over HTTP under the algorithms path: one
 * endpoint lists every algorithm and another lists only match-key algorithms, both delegating to
 * an injected manager.
 */
package com.g1.component.datasight.matcher.algorithm;

import com.g1.component.matcher.matchrule.MatchAlgorithmDescriptor;
import com.g1.component.matcher.matchrule.MatchAlgorithmManager;
import com.g1.dcg.manager.Manager;

import java.util.Collection;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/algorithms")
@Manager
public class MatchAlgorithmJAXRSService {
	
	/**
	 * Injected via the setter; both endpoints throw NullPointerException if it is not set before a
	 * request.
	 */
	private MatchAlgorithmManager matchAlgorithmManager;

	public void setMatchAlgorithmManager(
			MatchAlgorithmManager matchAlgorithmManager) {
		this.matchAlgorithmManager = matchAlgorithmManager;
	}

	@GET
	@Path("/")
	@Produces("application/json")
	public Collection<MatchAlgorithmDescriptor> list() {
		return matchAlgorithmManager
				.getAllAlgorithmsMetadata();
	}

	/**
	 * Served at algorithms/matchKeyAlgos.
	 */
	@GET
	@Path("/matchKeyAlgos")
	@Produces("application/json")
	public Collection<MatchAlgorithmDescriptor> listMatchKeyAlgorithms() {
		return matchAlgorithmManager.getMatchKeyAlgorithms();
	}
}
