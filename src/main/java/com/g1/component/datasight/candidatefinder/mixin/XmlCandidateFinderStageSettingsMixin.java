/*
 * Jackson annotations for the XML stage settings. The raw settings text is never written. The
 * private candidateFinderConfig field is exposed as a property, with its concrete kind resolved
 * through the polymorphic "type" id.
 */
package com.g1.component.datasight.candidatefinder.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.component.candidatefinder.CandidateFinderConfig;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class XmlCandidateFinderStageSettingsMixin {
    @JsonIgnore
    private String stringSettings;

    @JsonProperty
    private CandidateFinderConfig candidateFinderConfig;
}
