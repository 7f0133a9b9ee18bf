package com.g1.component.datasight.indexsink;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.pb.spectrum.component.index.IndexBuilderConfiguration;

/**
 * This class is to make JSON field names different.
 *
 */
@JsonTypeName("indexSinkSettings")
public abstract class IndexSinkSettingsMixin {
    /**
     * Exposes the private field to Jackson under its own name through the mixin.
     */
    @JsonProperty
    private IndexBuilderConfiguration configuration;
}
