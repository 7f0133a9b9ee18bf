/*
 * Jackson mix-in that maps _extentSelector to extentSelector and keeps both BitSet fields out of
 * JSON.
 */
package com.g1.component.datasight.consolidation.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.component.consolidation.expressionevaluator.ExtentExpression;

import java.util.BitSet;
import java.util.Map;

public class ExtentExpressionMixin {

	@JsonProperty("extentSelector") 
	private ExtentExpression.ExtentSelector _extentSelector;
	
    private Map lastBestRecord = null;
    

	@JsonIgnore
    private BitSet indexes = new BitSet();
    
    @JsonIgnore
    private BitSet resultIndexes = new BitSet();
}
