/*
 * Jackson mix-in for a single-field extent selector. It maps _field and _isValueNumeric to plain
 * JSON names, skips unknown keys and omits null values.
 */
package com.g1.component.datasight.consolidation.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class AbstractSingleFieldExtentSelectorMixin {

	@JsonProperty("field")
	private String _field;
    @JsonProperty("isValueNumeric")
    private boolean _isValueNumeric;
}
