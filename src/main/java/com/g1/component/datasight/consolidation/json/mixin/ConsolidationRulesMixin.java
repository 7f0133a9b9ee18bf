/*
 * Jackson mix-in that maps the rule list to the JSON key ifExpression, skips unknown keys and
 * keeps the internal _areTest flag out of JSON.
 */
package com.g1.component.datasight.consolidation.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.component.consolidation.IfExpression;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConsolidationRulesMixin {

	@JsonProperty("ifExpression") 
	private List<IfExpression> _ifExpression = new ArrayList<IfExpression>();
	
		
	// internal fields
	@JsonIgnore
	private boolean _areTest = false;
	
}
