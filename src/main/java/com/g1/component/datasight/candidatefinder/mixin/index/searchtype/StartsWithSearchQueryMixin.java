/*
 * Marks the starts-with query's getQueryType as the JSON property queryType. Unlike its siblings,
 * it returns a literal rather than a QUERY_TYPE constant.
 */
package com.g1.component.datasight.candidatefinder.mixin.index.searchtype;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class StartsWithSearchQueryMixin {

	@JsonProperty
	public String getQueryType() {
		return "Starts With";
	}
}
