/*
 * Exposes the fuzzy query's maxEdits field and its getQueryType as JSON properties, omitting null
 * fields and ignoring unknown input properties.
 */
package com.g1.component.datasight.candidatefinder.mixin.index.searchtype;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FuzzySearchQueryMixin {
	public static final String QUERY_TYPE = "Fuzzy";

	@JsonProperty
	private int maxEdits;

	@JsonProperty
	public String getQueryType() {
		return QUERY_TYPE;
	}

}
