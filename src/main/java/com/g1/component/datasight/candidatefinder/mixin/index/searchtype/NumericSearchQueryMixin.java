/*
 * Marks the numeric query's getQueryType as the JSON property queryType, with null fields omitted
 * on output and unknown input properties ignored.
 */
package com.g1.component.datasight.candidatefinder.mixin.index.searchtype;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class NumericSearchQueryMixin {

	public static final String QUERY_TYPE = "Numeric";

	@JsonProperty
	public String getQueryType() {
		return QUERY_TYPE;
	}
}
