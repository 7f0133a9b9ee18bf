/*
 * Turns record maps into Lucene documents and applies them through one IndexWriter opened on the
 * given directory. The public add, update and remove calls each pass a mode and the record to the
 * subclass's write, which decides when apply runs. Apply then adds a document, replaces every
 * document whose hidden key term matches, or deletes those documents. closeIndex commits and
 * closes the writer and rollbackIndex discards uncommitted changes, so the writer is closed after
 * either one.
 */
package com.pb.spectrum.component.index;

import com.g1.dcg.stage.DataMap;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.DoublePoint;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FloatPoint;
import org.apache.lucene.document.IntPoint;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;

/**
 * Writes records as documents of a Lucene index: each configured field that has a value is stored
 * and indexed by its type, and the key field's value is indexed once more as an exact term, by
 * which documents are updated and deleted.
 */
public abstract class AbstractIndexBuilder implements IndexBuilder {

    /** The hidden field that holds the key of each document. */
    private static final String KEY_FIELD = "_key";

    protected final IndexBuilderConfiguration configuration;

    protected final IndexWriter writer;

    /**
     * Starts at Integer.MAX_VALUE; setIndexCommitSize replaces it without any range check.
     */
    protected int commitSize = Integer.MAX_VALUE;

    /**
     * Stays null until setCommitErrorHandler is called.
     */
    protected CommitErrorHandler commitErrorHandler;

    protected AbstractIndexBuilder(IndexBuilderConfiguration configuration, Directory directory)
            throws IndexerException {
        this.configuration = configuration;
        try {
            // The StandardAnalyzer tokenizes only TextField values; StringField and point fields
            // skip analysis, so key terms match exactly.
            writer = new IndexWriter(directory, new IndexWriterConfig(new StandardAnalyzer()));
        } catch (IOException e) {
            throw new IndexerException("Can't open index " + configuration.getIndexName() + " for writing", e);
        }
    }

    public void setIndexCommitSize(int commitSize) {
        this.commitSize = commitSize;
    }

    public void setCommitErrorHandler(CommitErrorHandler handler) {
        this.commitErrorHandler = handler;
    }

    public void addIndex(DataMap record) throws IndexerException {
        write(IndexWriteMode.APPEND, record);
    }

    public void updateIndex(DataMap record, boolean isConfigIdentical) throws IndexerException {
        // UPDATE_OR_APPEND still adds the document when no document has the record's key yet.
        write(IndexWriteMode.UPDATE_OR_APPEND, record);
    }

    public void removeIndex(DataMap record) throws IndexerException {
        write(IndexWriteMode.DELETE, record);
    }

    /** Writes the record by the mode, now or with the next commit. */
    protected abstract void write(IndexWriteMode mode, Map record) throws IndexerException;

    /** Applies one record to the index: adds it, replaces the documents of its key, or deletes them. */
    protected void apply(IndexWriteMode mode, Map record) throws IndexerException {
        try {
            if (mode == IndexWriteMode.DELETE) {
                // Deletes every document whose key term equals the record's trimmed key; a record
                // with no key throws in keyTerm before the writer is touched.
                writer.deleteDocuments(keyTerm(record));
            } else if (mode == IndexWriteMode.UPDATE_OR_APPEND) {
                writer.updateDocument(keyTerm(record), toDocument(record));
            } else {
                // No duplicate check happens here: adding a key that already exists leaves two
                // documents, and a later update or delete acts on both.
                writer.addDocument(toDocument(record));
            }
        } catch (IOException e) {
            throw new IndexerException(e.getMessage(), e);
        }
    }

    public void closeIndex() throws IndexerException {
        try {
            // Commits before closing so pending changes are written; if the commit throws, close
            // is skipped and the writer stays open.
            writer.commit();
            writer.close();
        } catch (IOException e) {
            throw new IndexerException("Can't commit index " + configuration.getIndexName(), e);
        }
    }

    public void rollbackIndex() throws IndexerException {
        try {
            // Lucene discards every change since the last commit and closes the writer.
            writer.rollback();
        } catch (IOException e) {
            throw new IndexerException("Can't roll back index " + configuration.getIndexName(), e);
        }
    }

    public void optimizeIndex() throws IndexerException {
        try {
            // Merges all segments into one, which rewrites the whole index.
            writer.forceMerge(1);
        } catch (IOException e) {
            throw new IndexerException("Can't optimize index " + configuration.getIndexName(), e);
        }
    }

    private Document toDocument(Map record) throws IndexerException {
        Document document = new Document();
        for (IndexField field : configuration.getIndexFields()) {
            Object value = record.get(field.getName());
            // A null or whitespace-only value leaves the field out of the document rather than
            // indexing it as empty.
            if (value == null || value.toString().trim().isEmpty()) {
                continue;
            }
            String name = field.getName();
            // The typed branches use this trimmed text, while the default branch stores the
            // untrimmed value.toString().
            String text = value.toString().trim();
            try {
                switch (field.getType()) {
                    case STRING:
                        document.add(new StringField(name, text, Field.Store.YES));
                        break;
                    case INTEGER:
                        // The point field serves range and exact queries but is not stored, so the
                        // StoredField keeps the number retrievable; for example "42" yields both.
                        document.add(new IntPoint(name, Integer.parseInt(text)));
                        document.add(new StoredField(name, Integer.parseInt(text)));
                        break;
                    case LONG:
                        document.add(new LongPoint(name, Long.parseLong(text)));
                        document.add(new StoredField(name, Long.parseLong(text)));
                        break;
                    case FLOAT:
                        document.add(new FloatPoint(name, Float.parseFloat(text)));
                        document.add(new StoredField(name, Float.parseFloat(text)));
                        break;
                    case DOUBLE:
                        document.add(new DoublePoint(name, Double.parseDouble(text)));
                        document.add(new StoredField(name, Double.parseDouble(text)));
                        break;
                    default:
                        document.add(new TextField(name, value.toString(), Field.Store.YES));
                }
            } catch (NumberFormatException e) {
                // Thrown for text such as "12a", and also for "4000000000" under INTEGER, because
                // it overflows int.
                throw new IndexerException("Field " + name + ": '" + value + "' is not " + field.getType());
            }
        }
        String key = keyValue(record);
        if (key != null) {
            // Store.NO makes the key searchable but not returned; a document added without a key
            // can't be reached later by update or delete.
            document.add(new StringField(KEY_FIELD, key, Field.Store.NO));
        }
        return document;
    }

    private Term keyTerm(Map record) throws IndexerException {
        String key = keyValue(record);
        if (key == null) {
            throw new IndexerException("The record has no value for the key field " + keyField().getName());
        }
        return new Term(KEY_FIELD, key);
    }

    private String keyValue(Map record) throws IndexerException {
        Object value = record.get(keyField().getName());
        // Trims the value, so a record keyed " A7 " addresses the same documents as "A7".
        return value == null || value.toString().trim().isEmpty() ? null : value.toString().trim();
    }

    /** The field marked as key, else the first field. */
    private IndexField keyField() throws IndexerException {
        List<IndexField> fields = configuration.getIndexFields();
        if (fields.isEmpty()) {
            throw new IndexerException("Index " + configuration.getIndexName() + " has no fields");
        }
        // Takes the first field marked as key in list order; for example, with fields Name and Id,
        // where Id is marked, Id is used, and with none marked, Name is used.
        return fields.stream().filter(IndexField::isKey).findFirst().orElse(fields.get(0));
    }
}
