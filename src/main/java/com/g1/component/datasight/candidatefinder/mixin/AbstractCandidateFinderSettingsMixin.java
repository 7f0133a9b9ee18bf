/*
 * Jackson annotation holder for the abstract candidate-finder settings. Null properties are left
 * out on write and unknown properties are ignored on read. The four parse flags are kept out of
 * JSON entirely.
 */
package com.g1.component.datasight.candidatefinder.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AbstractCandidateFinderSettingsMixin {
    @JsonIgnore
    private boolean _shouldParseSuspectAddress;
    @JsonIgnore
    private boolean _shouldParseSuspectName;
    @JsonIgnore
    private boolean _shouldParseCandidateAddress;
    @JsonIgnore
    private boolean _shouldParseCandidateName;
}
