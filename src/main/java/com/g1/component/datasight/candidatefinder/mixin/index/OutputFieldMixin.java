/*
 * Jackson annotations for an index output field. The private storedField and stageField are
 * exposed under those exact names, and null values are omitted.
 */
package com.g1.component.datasight.candidatefinder.mixin.index;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.component.index.search.SearchField;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OutputFieldMixin {

    @JsonProperty(value = "storedField")
    private SearchField storedField;
    @JsonProperty(value = "stageField")
    private SearchField stageField;

}
