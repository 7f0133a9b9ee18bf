/*
 * Reads one text field of the record and parses it with Lucene's classic MultiFieldQueryParser
 * over the configured index fields, so the record's own text supplies the query syntax. Unlike the
 * per-field queries, it works on the record directly and ignores the index field types. The named
 * analyzer splits and normalises the text's words before they become terms. A missing or blank
 * text returns null, which a complex parent leaves out, and text that fails to parse becomes an
 * IllegalArgumentException carrying the parser's message.
 */
package com.pb.spectrum.component.index.search.configuration.searchtype;

import com.pb.spectrum.component.index.IndexFieldType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.Query;

/**
 * The documents that match the text of the suspect's field inputFieldName, read as a query (words,
 * quoted phrases, AND, OR, NOT, wildcards) over the indexedFields, its words found by the named
 * analyzer: "standard" (the default), "simple", "whitespace" or "keyword". A blank text leaves the
 * query out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SimpleSearchQuery extends AbstractSearchQuery {

    @XmlAttribute
    private String inputFieldName;

    @XmlAttribute
    private String analyzer;

    /**
     * Each indexedField element adds one field, and a word in the text with no field prefix is
     * searched in every listed field.
     */
    @XmlElement(name = "indexedField")
    private List<String> indexedFields = new ArrayList<String>();

    @Override
    public Query toQuery(Map<String, ?> record, Map<String, IndexFieldType> indexFields) {
        // Any value type is accepted and read through toString, so the number 12 is parsed as the
        // query 12.
        Object text = record.get(inputFieldName);
        if (text == null || text.toString().trim().isEmpty()) {
            return null;
        }
        try {
            // A new parser and analyzer are built on each call, so no parser state carries over
            // from one record to the next.
            return new MultiFieldQueryParser(indexedFields.toArray(new String[0]), analyzer()).parse(text.toString());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Can't read '" + text + "' as a query: " + e.getMessage());
        }
    }

    private Analyzer analyzer() {
        // The name is matched without regard to case, so "Keyword" selects KeywordAnalyzer, which
        // keeps the whole text as one term.
        String name = analyzer == null ? "standard" : analyzer.toLowerCase();
        switch (name) {
            case "standard":
                return new StandardAnalyzer();
            case "simple":
                return new SimpleAnalyzer();
            case "whitespace":
                return new WhitespaceAnalyzer();
            case "keyword":
                return new KeywordAnalyzer();
            default:
                // An unknown name fails only when a record with non-blank text is queried, not
                // when the configuration is read.
                throw new IllegalArgumentException("No analyzer " + analyzer);
        }
    }
}
