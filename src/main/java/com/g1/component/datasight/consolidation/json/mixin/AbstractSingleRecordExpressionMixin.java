/*
 * Jackson mix-in that keeps both BitSet fields out of JSON, so they are neither written nor read.
 * Unknown keys are skipped.
 */
package com.g1.component.datasight.consolidation.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.BitSet;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class AbstractSingleRecordExpressionMixin {

    @JsonIgnore
    private BitSet passedIndexes = new BitSet();
    
    @JsonIgnore
    private BitSet resultIndexes;

}
