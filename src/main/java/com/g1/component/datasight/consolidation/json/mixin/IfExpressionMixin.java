/*
 * Jackson mix-in that maps the condition to the JSON key condition and the action list to actions.
 * Unknown keys are skipped and null values are omitted.
 */
package com.g1.component.datasight.consolidation.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.component.consolidation.Action;
import com.g1.component.consolidation.expressionevaluator.BatchExpression;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class IfExpressionMixin {

	@JsonProperty("condition") 
	private BatchExpression _condition;
	
	@JsonProperty("actions") 
	private List<Action> _actions = new ArrayList<Action>();
	
	
}
