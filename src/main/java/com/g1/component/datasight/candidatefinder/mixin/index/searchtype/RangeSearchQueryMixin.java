/*
 * Exposes the range query's toField and getQueryType as JSON properties. A null toField is left
 * out of output, and unknown input properties are ignored.
 */
package com.g1.component.datasight.candidatefinder.mixin.index.searchtype;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.component.index.search.SearchField;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RangeSearchQueryMixin {
	public static final String QUERY_TYPE = "Range";

	@JsonProperty
	private SearchField toField;

	@JsonProperty
	public String getQueryType() {
		return QUERY_TYPE;
	}
}
