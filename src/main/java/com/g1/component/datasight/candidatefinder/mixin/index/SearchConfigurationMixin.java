/*
 * Jackson annotations for an index search configuration. They expose its private fields as
 * properties: index name, paging values (maxHits, fetchBatchSize, startIndex), match-count and
 * extra-term flags, output fields, the complex query, and the relevance and sorting options. Null
 * values are omitted, and unknown properties are ignored when reading.
 */
package com.g1.component.datasight.candidatefinder.mixin.index;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.component.index.search.OutputField;
import com.pb.spectrum.component.index.search.configuration.searchtype.ComplexSearchQuery;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchConfigurationMixin {

    @JsonProperty
    private String indexName;

    @JsonProperty
    private int maxHits;

    @JsonProperty
    private int fetchBatchSize;

    @JsonProperty
    private int startIndex;

    @JsonProperty
    private boolean ignoreExtraTerms;

    @JsonProperty
    private boolean isReturnMatchCount;

    @JsonProperty
    private List<OutputField> outputFields;

    @JsonProperty
    private ComplexSearchQuery searchQuery;

    @JsonProperty
    private boolean enableRelevanceFactor;

    @JsonProperty
    private String sortBy;

    @JsonProperty
    private boolean isSort;

    @JsonProperty
    private String orderBy;

}
