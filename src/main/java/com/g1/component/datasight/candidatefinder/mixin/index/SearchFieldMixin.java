/*
 * Jackson annotations for a search field. The private name and type are exposed, null values are
 * dropped, and unknown properties are ignored on read.
 */
package com.g1.component.datasight.candidatefinder.mixin.index;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.component.index.IndexFieldType;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchFieldMixin {

    @JsonProperty
    private String name;

    @JsonProperty
    private IndexFieldType type;
}
