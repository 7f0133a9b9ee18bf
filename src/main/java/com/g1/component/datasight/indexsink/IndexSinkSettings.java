/*
 * Holds the stage's single IndexBuilderConfiguration, which initialize fills by parsing settings
 * XML through IndexSinkSettingsBuilder and asXML writes back with JAXB. Equality and hash code
 * depend only on that configuration.
 */
package com.g1.component.datasight.indexsink;

import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.component.index.IndexBuilderConfiguration;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Objects;

import javax.xml.bind.JAXB;

/**
 * Settings for index sink stage
 */
public class IndexSinkSettings implements Settings
{

    private IndexBuilderConfiguration configuration;

    /* (non-Javadoc)
     * @see com.g1.dcg.stage.Settings#initialize(java.lang.String)
     */
    @Override
    public ValidationResults initialize(String settings)
            throws StageException
    {
        ValidationResults results = new ValidationResults();
        try
        {
            // Any exception from parsing or unmarshalling is caught, and its message is returned
            // as a validation error instead of being thrown.
            IndexSinkSettingsBuilder settingsBuilder = new IndexSinkSettingsBuilder(settings);
            this.configuration = settingsBuilder.build();
        } 
        catch (Exception e)
        {
            // On failure the configuration keeps its previous value, which is null if it was never
            // set.
            results.addError(e.getMessage());
        }
        return results;
    }

    protected ValidationResults validate()
    {
        // Returns empty results, so nothing beyond parsing in initialize is checked.
        ValidationResults results = new ValidationResults();
        return results;
    }

    public IndexBuilderConfiguration getConfiguration()
    {
        return configuration;
    }

    public void setConfiguration(IndexBuilderConfiguration configuration)
    {
        this.configuration = configuration;
    }

    @Override
    public String asXML()
    {
        Writer writer = new StringWriter();
        JAXB.marshal(configuration, writer);
        return writer.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IndexSinkSettings that = (IndexSinkSettings) o;
        return Objects.equals(configuration, that.configuration);
    }

    @Override
    public int hashCode() {
        return Objects.hash(configuration);
    }
}
