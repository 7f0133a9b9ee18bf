/*
 * Jackson mix-in that makes candidate-finder configurations polymorphic through a "type" property.
 * The value searchindex maps to IndexSearchConfiguration, while jdbc is declared for both the JDBC
 * interface and its implementation. getType is ignored because the type id already fills that
 * property; name and outputFields keep their default handling.
 */
package com.g1.component.datasight.candidatefinder.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.g1.component.candidatefinder.index.IndexSearchConfiguration;
import com.g1.component.candidatefinder.jdbc.JdbcCandidateFinderConfig;
import com.g1.component.candidatefinder.jdbc.JdbcCandidateFinderConfigImpl;

import java.util.Set;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = IndexSearchConfiguration.class, name="searchindex"),
        @JsonSubTypes.Type(value= JdbcCandidateFinderConfig.class, name="jdbc"),
        @JsonSubTypes.Type(value= JdbcCandidateFinderConfigImpl.class, name="jdbc")
})
@JsonIgnoreProperties(ignoreUnknown = true)
public interface CandidateFinderConfigMixin {

    @JsonIgnore
    String getType();

    String getName();
    Set<String> outputFields();
}
