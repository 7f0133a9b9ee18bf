/*
 * Exposes the proximity query's secondSearchField, slop and getQueryType as JSON properties. A
 * null secondSearchField is omitted on output, and unknown input properties are ignored.
 */
package com.g1.component.datasight.candidatefinder.mixin.index.searchtype;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.component.index.search.SearchField;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProximitySearchQueryMixin {

	public static final String QUERY_TYPE = "Proximity";

	@JsonProperty
	private SearchField secondSearchField;
	@JsonProperty
	private int slop;

	@JsonProperty
	public String getQueryType() {
		return QUERY_TYPE;
	}
}
