/*
 * Jackson mix-in for an action. The four build and accumulate settings map to plain JSON names,
 * while the internal type and processed flag stay out of JSON.
 */
package com.g1.component.datasight.consolidation.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActionMixin{

	@JsonProperty("buildFromField") 
	private String _buildFromField;

	@JsonProperty("buildFromDataType") 
	private String _buildFromDataType;

	@JsonProperty("buildToField") 
	private String _buildToField;

	@JsonProperty("accumulate") 
	private String _accumulate;

	
	// internal fields
	@JsonIgnore
	private String _actionType;

	/**
	 * Ignored both ways, so a value in the input cannot set this flag.
	 */
	@JsonIgnore
	private boolean _rulesProcessed;
	

}
