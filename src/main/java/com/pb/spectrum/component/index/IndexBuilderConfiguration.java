/*
 * Holds the settings an index is built from, and JAXB binds it to XML by its fields, so the fields
 * list is written as one indexField element each inside an indexFields element. The name, provider
 * and write mode have getters but no setters, so they come from the XML or from the defaults here;
 * the other settings can also be set in code. Equality and the hash take in all ten fields, so two
 * configurations match only when every setting is equal, the field list included and in the same
 * order.
 */
package com.pb.spectrum.component.index;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * What an index is built from: its name and provider, the write mode, the fields, how often to
 * commit, and where the index and its backup are kept.
 */
@XmlRootElement(name = "indexBuilderConfiguration")
@XmlAccessorType(XmlAccessType.FIELD)
public class IndexBuilderConfiguration {

    private String indexName;

    /** "LUCENE_4_4_0" (an index on disk) or "ELASTIC_SEARCH" (the search server). */
    private String indexProvider = "LUCENE_4_4_0";

    /**
     * OVERWRITE unless the XML names another mode.
     */
    private IndexWriteMode indexWriteMode = IndexWriteMode.OVERWRITE;

    /**
     * A setter may replace this list with null; equals and hashCode go through Objects methods, so
     * a null list compares and hashes without failing.
     */
    @XmlElementWrapper(name = "indexFields")
    @XmlElement(name = "indexField")
    private List<IndexField> indexFields = new ArrayList<IndexField>();

    private boolean batchCommit;

    /**
     * Zero until it is set or read from the XML.
     */
    private int batchSize;

    /**
     * The folder that holds the index's own folder, which is named after the index: Paths.get(this
     * path, name) in IndexPoolableObjectManager.
     */
    private String indexDirPath;

    /**
     * Reaches the memory-mapped directory as its chunk size, by way of IndexMetadata, when the
     * pool first opens the index folder.
     */
    private int diskChunkSize;

    private String indexBackupDirPath;

    /**
     * LuceneIndexBuilderImpl makes the backup copy on close only when this flag is set and the
     * backup path is not null.
     */
    private boolean backupFlag;

    public String getIndexName() {
        return indexName;
    }

    public String getIndexProvider() {
        return indexProvider;
    }

    public IndexWriteMode getIndexWriteMode() {
        return indexWriteMode;
    }

    public List<IndexField> getIndexFields() {
        return indexFields;
    }

    public void setIndexFields(List<IndexField> indexFields) {
        this.indexFields = indexFields;
    }

    public boolean isBatchCommit() {
        return batchCommit;
    }

    public void setBatchCommit(boolean batchCommit) {
        this.batchCommit = batchCommit;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public String getIndexDirPath() {
        return indexDirPath;
    }

    public void setIndexDirPath(String indexDirPath) {
        this.indexDirPath = indexDirPath;
    }

    public int getDiskChunkSize() {
        return diskChunkSize;
    }

    public void setDiskChunkSize(int diskChunkSize) {
        this.diskChunkSize = diskChunkSize;
    }

    public String getIndexBackupDirPath() {
        return indexBackupDirPath;
    }

    public void setIndexBackupDirPath(String indexBackupDirPath) {
        this.indexBackupDirPath = indexBackupDirPath;
    }

    public boolean isBackupFlag() {
        return backupFlag;
    }

    public void setBackupFlag(boolean backupFlag) {
        this.backupFlag = backupFlag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IndexBuilderConfiguration)) return false;
        IndexBuilderConfiguration that = (IndexBuilderConfiguration) o;
        // The write mode is an enum, so == is enough; the fields that may be null go through
        // Objects.equals.
        return batchCommit == that.batchCommit && batchSize == that.batchSize
                && diskChunkSize == that.diskChunkSize && backupFlag == that.backupFlag
                && Objects.equals(indexName, that.indexName) && Objects.equals(indexProvider, that.indexProvider)
                && indexWriteMode == that.indexWriteMode && Objects.equals(indexFields, that.indexFields)
                && Objects.equals(indexDirPath, that.indexDirPath)
                && Objects.equals(indexBackupDirPath, that.indexBackupDirPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(indexName, indexProvider, indexWriteMode, indexFields, batchCommit, batchSize,
                indexDirPath, diskChunkSize, indexBackupDirPath, backupFlag);
    }
}
