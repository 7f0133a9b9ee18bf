/*
 * Searches a Lucene index for the candidates of each suspect. openFinderSession must run first: it
 * records each index field's type and opens the reader and searcher that findCandidates uses.
 * findCandidates turns the suspect into a query through the search configuration, pages into the
 * ranked hits and copies stored fields into new records. closeFinderSession closes the reader.
 */
package com.g1.component.candidatefinder.index;

import com.g1.component.candidatefinder.CandidateFinder;
import com.g1.component.candidatefinder.CandidateFinderException;
import com.g1.component.candidatefinder.CandidateFinderInvalidQueryException;
import com.g1.component.candidatefinder.CandidateReader;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.component.index.IndexField;
import com.pb.spectrum.component.index.IndexFieldType;
import com.pb.spectrum.component.index.IndexPoolableObjectManager;
import com.pb.spectrum.component.index.IndexerException;
import com.pb.spectrum.component.index.search.OutputField;
import com.pb.spectrum.component.index.search.configuration.SearchConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;

/**
 * Finds candidates in a search index: the search's query, made from the suspect, picks the best
 * hits (maxHits of them from the startIndex-th); each gives a candidate of its output fields (all
 * its fields when none are named). With the match count asked for, the suspect gets the number of
 * all hits in its field MatchCount.
 */
public class IndexCandidateFinder implements CandidateFinder {

    private final IndexSearchConfiguration configuration;

    private final DataMapFactory mapFactory;

    private final IndexPoolableObjectManager indexPoolableObjectManager;

    /**
     * Maps each index field name to its type; it is filled when the session opens and passed to
     * the query builder so each field is queried by its type.
     */
    private final Map<String, IndexFieldType> fieldTypes = new HashMap<String, IndexFieldType>();

    private DirectoryReader reader;

    private IndexSearcher searcher;

    public IndexCandidateFinder(IndexSearchConfiguration configuration, DataMapFactory mapFactory,
                                IndexPoolableObjectManager indexPoolableObjectManager) {
        this.configuration = configuration;
        this.mapFactory = mapFactory;
        this.indexPoolableObjectManager = indexPoolableObjectManager;
    }

    public void openFinderSession() throws CandidateFinderException {
        for (IndexField field : configuration.getIndexMetadata().getIndexFields()) {
            fieldTypes.put(field.getName(), field.getType());
        }
        try {
            reader = DirectoryReader.open(indexPoolableObjectManager.getDirectory(configuration.getIndexMetadata()));
        } catch (IOException | IndexerException e) {
            throw new CandidateFinderException("Can't open search index "
                    + configuration.getIndexMetadata().getIndexName() + ": " + e.getMessage(), e);
        }
        searcher = new IndexSearcher(reader);
    }

    public CandidateReader findCandidates(DataMap suspect) throws CandidateFinderException {
        SearchConfiguration search = configuration.getSearchConfiguration();
        Query query;
        try {
            // Having no search query, or a builder that returns null, both end in an invalid-query
            // exception below, and so does an IllegalArgumentException from the builder.
            query = search.getSearchQuery() == null ? null : search.getSearchQuery().toQuery(suspect, fieldTypes);
        } catch (IllegalArgumentException e) {
            throw new CandidateFinderInvalidQueryException(e.getMessage());
        }
        if (query == null) {
            throw new CandidateFinderInvalidQueryException("The suspect has no value to search by");
        }
        List<DataMap> candidates = new ArrayList<DataMap>();
        try {
            // startIndex is 1-based, and values below 1 count as 1. For example, startIndex 3 and
            // maxHits 10 fetch the top 12 hits and skip the first 2, returning up to 10
            // candidates, or none when there are 2 hits or fewer.
            int skip = Math.max(1, search.getStartIndex()) - 1;
            ScoreDoc[] hits = searcher.search(query, skip + search.getMaxHits()).scoreDocs;
            for (int i = skip; i < hits.length; i++) {
                candidates.add(toCandidate(searcher.doc(hits[i].doc), search.getOutputFields()));
            }
            if (search.isReturnMatchCount()) {
                // The count covers every matching document, not just the page returned, and is
                // written into the suspect record itself.
                suspect.put("MatchCount", String.valueOf(searcher.count(query)));
            }
        } catch (IOException e) {
            throw new CandidateFinderException("Search failed: " + e.getMessage(), e);
        }
        return new CandidateReader(candidates);
    }

    private DataMap toCandidate(Document document, List<OutputField> outputFields) {
        DataMap candidate = mapFactory.create();
        // When no output fields are named, each stored field is copied under its own name.
        // Document.get gives a field's first value, so a multi-valued field yields only that
        // value.
        if (outputFields.isEmpty()) {
            for (IndexableField field : document.getFields()) {
                candidate.put(field.name(), document.get(field.name()));
            }
        }
        for (OutputField field : outputFields) {
            // A stored field that is missing from the document gives null under the stage name.
            candidate.put(field.getStageField().getName(), document.get(field.getStoredField().getName()));
        }
        return candidate;
    }

    public void closeFinderSession() throws CandidateFinderException {
        try {
            // The reader is null when the session never opened; the searcher is not cleared.
            if (reader != null) {
                reader.close();
            }
        } catch (IOException e) {
            throw new CandidateFinderException("Can't close search index: " + e.getMessage(), e);
        }
    }
}
