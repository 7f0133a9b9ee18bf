/*
 * Jackson mix-in that maps the underscore-prefixed field, value and flag fields to plain JSON
 * names.
 */
package com.g1.component.datasight.consolidation.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown keys are skipped on read. Null strings are left out on write, while the primitive
 * booleans are always written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class AbstractSingleFieldExpressionMixin {

	@JsonProperty("field")
	private String _field;
	@JsonProperty("value")
	private String _value; 
	@JsonProperty("isValueFromField")
	private boolean _isValueFromField;
    @JsonProperty("isValueNumeric")
    private boolean _isValueNumeric;
}
