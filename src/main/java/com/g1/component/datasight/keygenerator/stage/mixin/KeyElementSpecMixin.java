/*
 * Jackson annotations that give key element spec fields their settings names, such as Algorithm
 * for elementType. Nulls are left out when writing and unknown keys are ignored when reading;
 * length is an int, so it is always written.
 */
package com.g1.component.datasight.keygenerator.stage.mixin;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyElementSpecMixin {
    @JsonProperty("Algorithm")
    private String elementType;
    @JsonProperty("Field")
    private String sourceField;
    @JsonProperty("Start")
    private String start;
    @JsonProperty("Length")
    private int length;
    @JsonProperty("Sort")
    private String sortType;
    @JsonProperty("RemoveNoiseChars")
    private Boolean isRemoveNoise;
    @JsonProperty("Active")
    private Boolean isActive;
}
