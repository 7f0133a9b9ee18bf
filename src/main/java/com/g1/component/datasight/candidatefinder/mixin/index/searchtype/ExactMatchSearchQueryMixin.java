/*
 * Adds no fields, only omitting nulls on output and ignoring unknown input properties for the
 * exact-match query.
 */
package com.g1.component.datasight.candidatefinder.mixin.index.searchtype;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExactMatchSearchQueryMixin {

}
