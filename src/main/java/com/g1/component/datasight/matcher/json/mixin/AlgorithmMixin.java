/*
 * Maps an algorithm to lower-case JSON keys: "name", "weight" and a string-to-string "options"
 * map. The weight goes through DoubleAdapter, so it is rounded to two decimals in both directions.
 */
package com.g1.component.datasight.matcher.json.mixin;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.g1.component.datasight.matcher.json.DoubleAdapter;

import java.util.HashMap;

public class AlgorithmMixin {
	
	@JsonProperty("name")
	private String name;
	
	@JsonProperty("weight")
	@JsonSerialize(using = DoubleAdapter.DoubleSerializer.class)
	@JsonDeserialize(using = DoubleAdapter.DoubleDeserializer.class)
	private Double weight = 0.0;

	@JsonProperty("options")
	private HashMap<String, String> options;
}
