/*
 * Exposes the single-wildcard query's wildcardChar string, position and getQueryType as JSON
 * properties. A null wildcardChar is omitted on output, and unknown input properties are ignored.
 */
package com.g1.component.datasight.candidatefinder.mixin.index.searchtype;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleWildcardSearchQueryMixin {
	public static final String QUERY_TYPE = "wildcard";

	@JsonProperty
	private String wildcardChar;

	@JsonProperty
	private int position;

	@JsonProperty
	public String getQueryType() {
		return QUERY_TYPE;
	}
}
