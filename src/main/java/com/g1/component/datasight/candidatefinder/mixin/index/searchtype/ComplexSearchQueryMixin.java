/*
 * Exposes a compound query's child queries and its operator string to Jackson.
 */
package com.g1.component.datasight.candidatefinder.mixin.index.searchtype;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.component.index.search.configuration.searchtype.AbstractSearchQuery;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ComplexSearchQueryMixin {

	/**
	 * Each element is read through the type property, so a child can be any listed subtype,
	 * including another complex query.
	 */
	@JsonProperty
	private List<AbstractSearchQuery> searchQueries;
	@JsonProperty
	private String operator;

}
