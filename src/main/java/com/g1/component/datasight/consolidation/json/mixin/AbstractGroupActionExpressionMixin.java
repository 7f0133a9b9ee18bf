/*
 * Jackson mix-in that exposes underscore-prefixed target fields under plain JSON names;
 * handleMultipleMostCommon keeps its own name.
 */
package com.g1.component.datasight.consolidation.json.mixin;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AbstractGroupActionExpressionMixin {

	@JsonProperty("field")
	private String _field;
	@JsonProperty("isValueNumeric")
	private boolean _isValueNumeric;
    @JsonProperty("handleMultipleMostCommon")
    private boolean handleMultipleMostCommon;
}
