/*
 * Exposes the wildcard-pattern query's pattern string and getQueryType as JSON properties. A null
 * pattern is left out of output, and unknown input properties are ignored.
 */
package com.g1.component.datasight.candidatefinder.mixin.index.searchtype;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MultipleWildCardSearchQueryMixin {
	public static final String QUERY_TYPE = "Pattern";

	@JsonProperty
	private String pattern;

	@JsonProperty
	public String getQueryType() {
		return QUERY_TYPE;
	}
}
