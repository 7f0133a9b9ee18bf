/*
 * Marks the contains-none query's getQueryType as the JSON property queryType. Null fields are
 * left out on output and unknown input properties are ignored.
 */
package com.g1.component.datasight.candidatefinder.mixin.index.searchtype;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContainsNoneSearchQueryMixin {

	public static final String QUERY_TYPE = "Contains None";

	@JsonProperty
	public String getQueryType() {
		return QUERY_TYPE;
	}
}
