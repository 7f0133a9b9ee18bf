/*
 * Jackson annotations for fields shared by the simple query types. Null fields are omitted on
 * output, though the primitive boost and ignoreBlanks are always written, and unknown input
 * properties are skipped.
 */
package com.g1.component.datasight.candidatefinder.mixin.index.searchtype;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.component.index.search.SearchField;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AbstractSimpleSearchQueryMixin {

	@JsonProperty
	private float boost;

	@JsonProperty
	private String indexFieldName;

	@JsonProperty
	private SearchField firstSearchField;

	@JsonProperty
	private boolean ignoreBlanks;
}
