/*
 * Search-index finder configuration: a name, the type string (searchindex by default), the search
 * to run and the metadata of the index to open. The search can be read from XML through JAXB. For
 * JSON, Jackson sees the getter as the property, while the string setter is hidden from it.
 */
package com.g1.component.candidatefinder.index;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.component.candidatefinder.CandidateFinderConfig;
import com.pb.spectrum.component.index.configuration.IndexMetadata;
import com.pb.spectrum.component.index.search.OutputField;
import com.pb.spectrum.component.index.search.configuration.SearchConfiguration;

import java.io.StringReader;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Candidates found in a search index: the search, and the metadata of the index it runs on.
 */
public class IndexSearchConfiguration implements CandidateFinderConfig {

    private String name;

    private String type = "searchindex";

    private SearchConfiguration searchConfiguration;

    private IndexMetadata indexMetadata;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty
    public SearchConfiguration getSearchConfiguration() {
        return searchConfiguration;
    }

    /**
     * Reads the search from its XML; a blank text leaves none. (JSON holds the search itself.)
     */
    @JsonIgnore
    public void setSearchConfiguration(String xml) throws IndexSearchConfigurationException {
        // A null or blank text clears any search read earlier.
        if (xml == null || xml.trim().isEmpty()) {
            searchConfiguration = null;
            return;
        }
        try {
            // A new JAXB context is built on each call. A document whose root is not a
            // SearchConfiguration throws ClassCastException, which is wrapped like a JAXB error,
            // with the cause's text in the message.
            searchConfiguration = (SearchConfiguration) JAXBContext.newInstance(SearchConfiguration.class)
                    .createUnmarshaller().unmarshal(new StringReader(xml));
        } catch (JAXBException | ClassCastException e) {
            throw new IndexSearchConfigurationException("Invalid search configuration: " + e, e);
        }
    }

    public IndexMetadata getIndexMetadata() {
        return indexMetadata;
    }

    public void setIndexMetadata(IndexMetadata indexMetadata) {
        this.indexMetadata = indexMetadata;
    }

    /** The stage fields of the search's output fields. */
    public Set<String> outputFields() {
        // Stage field names in the search's order, with duplicates collapsed; the set is empty
        // when no search is set.
        Set<String> fields = new LinkedHashSet<String>();
        if (searchConfiguration != null) {
            for (OutputField field : searchConfiguration.getOutputFields()) {
                fields.add(field.getStageField().getName());
            }
        }
        return fields;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash ignore the index metadata, so two configurations over different
        // indexes with the same name, type and search are equal; instanceof makes null compare
        // false.
        if (!(o instanceof IndexSearchConfiguration)) return false;
        IndexSearchConfiguration that = (IndexSearchConfiguration) o;
        return Objects.equals(name, that.name) && Objects.equals(type, that.type)
                && Objects.equals(searchConfiguration, that.searchConfiguration);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type, searchConfiguration);
    }
}
