/*
 * Stores and loads IndexMetadata as XML through JAXB, one file per index, kept in the base folder
 * that IndexConfigurationProvider gives and creates when it is missing. Creating and updating
 * write the file the same way; creating then reads it back. A new JAXB context is built for each
 * read and each write.
 */
package com.pb.spectrum.component.index.configuration;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Keeps the metadata of each index as an XML file beside it, NAME.metadata.xml in the base
 * folder of the indexes.
 */
public class IndexMetadataProvider {

    private IndexConfigurationProvider indexConfigurationProvider;

    public void setIndexConfigurationProvider(IndexConfigurationProvider indexConfigurationProvider) {
        this.indexConfigurationProvider = indexConfigurationProvider;
    }

    /** @return the index's metadata, or null when there is no such index */
    public IndexMetadata getIndexMetadata(String indexName) throws IndexMetadataException {
        File file = file(indexName);
        try {
            // A missing file means the index does not exist, and it yields null rather than an
            // error.
            return file.isFile() ? (IndexMetadata) context().createUnmarshaller().unmarshal(file) : null;
        } catch (JAXBException e) {
            throw new IndexMetadataException("Can't read the metadata of index " + indexName, e);
        }
    }

    public void deleteMetadata(String indexName) throws IndexMetadataException {
        // The result of delete is not checked, so a missing file throws nothing.
        file(indexName).delete();
    }

    /** @return the metadata as stored */
    public IndexMetadata createIndexMetadata(IndexMetadata indexMetadata) throws IndexMetadataException {
        // The caller gets the object as unmarshalled from the file, not the instance passed in.
        updateIndexMetadata(indexMetadata);
        return getIndexMetadata(indexMetadata.getIndexName());
    }

    public void updateIndexMetadata(IndexMetadata indexMetadata) throws IndexMetadataException {
        try {
            context().createMarshaller().marshal(indexMetadata, file(indexMetadata.getIndexName()));
        } catch (JAXBException e) {
            throw new IndexMetadataException("Can't write the metadata of index " + indexMetadata.getIndexName(), e);
        }
    }

    private File file(String indexName) throws IndexMetadataException {
        try {
            // An index named orders gives BASE/orders.metadata.xml.
            return new File(indexConfigurationProvider.getIndexBaseDirPath(), indexName + ".metadata.xml");
        } catch (IndexConfigurationException e) {
            throw new IndexMetadataException(e.getMessage(), e);
        }
    }

    private static JAXBContext context() throws JAXBException {
        return JAXBContext.newInstance(IndexMetadata.class);
    }
}
