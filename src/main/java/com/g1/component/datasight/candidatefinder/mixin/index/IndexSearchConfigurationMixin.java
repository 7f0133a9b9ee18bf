/*
 * Jackson annotations for an index-search configuration. Only name and searchConfiguration are
 * exposed. type is hidden because CandidateFinderConfigMixin already writes "type" as the type id,
 * and indexMetadata is left out as well.
 */
package com.g1.component.datasight.candidatefinder.mixin.index;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.component.index.configuration.IndexMetadata;
import com.pb.spectrum.component.index.search.configuration.SearchConfiguration;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexSearchConfigurationMixin {

    @JsonProperty
    private SearchConfiguration searchConfiguration;

    @JsonProperty
    private String name;

    @JsonIgnore
    private String type;

    @JsonIgnore
    private IndexMetadata indexMetadata;
}
