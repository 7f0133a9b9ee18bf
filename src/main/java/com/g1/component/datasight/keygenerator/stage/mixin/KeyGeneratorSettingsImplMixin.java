/*
 * Jackson annotations that expose the settings' config list under the key Rules and keep the
 * single config field out of JSON, with nulls omitted when writing and unknown keys ignored.
 */
package com.g1.component.datasight.keygenerator.stage.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.cdq.keygenerator.KeyGeneratorConfig;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyGeneratorSettingsImplMixin {
    @JsonIgnore
    private KeyGeneratorConfig config;
    @JsonProperty("Rules")
    private List<KeyGeneratorConfig> configList = new ArrayList<>();
}
