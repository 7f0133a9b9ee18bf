package com.pb.spectrum.component.index.configuration;

import com.pb.spectrum.component.index.IndexBuilderConfiguration;
import com.pb.spectrum.component.index.IndexField;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * What is kept of an index beside it: the configuration it was created with (name, provider,
 * fields, folder and commit settings).
 */
@XmlRootElement(name = "indexMetadata")
@XmlAccessorType(XmlAccessType.FIELD)
public class IndexMetadata {

    /**
     * Every getter reads this, so it must be set first. The empty constructor is for JAXB.
     */
    private IndexBuilderConfiguration configuration;

    public IndexMetadata() {
    }

    /**
     * Holds the configuration itself, not a copy.
     */
    public IndexMetadata(IndexBuilderConfiguration configuration) {
        this.configuration = configuration;
    }

    public String getIndexName() {
        return configuration.getIndexName();
    }

    public String getIndexProvider() {
        return configuration.getIndexProvider();
    }

    public List<IndexField> getIndexFields() {
        return configuration.getIndexFields();
    }

    /** The folder that holds the index's own folder. */
    public String getIndexDirPath() {
        return configuration.getIndexDirPath();
    }

    public int getDiskChunkSize() {
        return configuration.getDiskChunkSize();
    }

    /**
     * Changes the configuration in place.
     */
    public void setBatchCommit(boolean batchCommit) {
        configuration.setBatchCommit(batchCommit);
    }

    public void setBatchSize(int batchSize) {
        configuration.setBatchSize(batchSize);
    }
}
