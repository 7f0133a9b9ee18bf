/*
 * Jackson annotations naming a config's destination field HashGenerationField and its spec list
 * Rule, omitting nulls when writing and ignoring unknown keys when reading.
 */
package com.g1.component.datasight.keygenerator.stage.mixin;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.cdq.keygenerator.KeyElementSpec;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyGeneratorConfigMixin {
    @JsonProperty("HashGenerationField")
    private String destinationFieldName;
    @JsonProperty("Rule")
    private List<KeyElementSpec> elementSpecs = new ArrayList<>();
}
