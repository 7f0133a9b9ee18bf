/*
 * Exposes the simple query's input field name, analyzer string, list of indexed fields and
 * getQueryType as JSON properties. Any of these that is null is omitted on output, and unknown
 * input properties are ignored.
 */
package com.g1.component.datasight.candidatefinder.mixin.index.searchtype;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleSearchQueryMixin {

	public static final String QUERY_TYPE = "Simple";

	@JsonProperty
	private String inputFieldName;

	@JsonProperty
	private String analyzer;

	@JsonProperty
	private List<String> indexedFields;

	@JsonProperty
	public String getQueryType() {
		return QUERY_TYPE;
	}
}
