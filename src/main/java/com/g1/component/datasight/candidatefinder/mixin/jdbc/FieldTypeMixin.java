/*
 * Jackson annotations for a type name and a list flag; the flag is a primitive boolean, so it is
 * never null and NON_NULL always writes it.
 */
package com.g1.component.datasight.candidatefinder.mixin.jdbc;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FieldTypeMixin {

    @JsonProperty
    private String type;

    @JsonProperty
    private boolean isList;
}
