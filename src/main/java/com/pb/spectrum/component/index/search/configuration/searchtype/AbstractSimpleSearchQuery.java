package com.pb.spectrum.component.index.search.configuration.searchtype;

import com.pb.spectrum.component.index.IndexFieldType;
import com.pb.spectrum.component.index.search.SearchField;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.document.DoublePoint;
import org.apache.lucene.document.FloatPoint;
import org.apache.lucene.document.IntPoint;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * A query of one field of the index (indexFieldName) by the value of one field of the suspect
 * (firstSearchField). A blank value leaves the query out when ignoreBlanks is set, and makes no
 * query otherwise. The words of a TEXT field are compared as the index holds them (by the
 * standard analyzer: lowercase, without punctuation).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class AbstractSimpleSearchQuery extends AbstractSearchQuery {

    /**
     * One analyzer shared by all queries. It is the analyzer the class comment names for TEXT
     * fields, so the words of a query are those in the index.
     */
    private static final Analyzer ANALYZER = new StandardAnalyzer();

    /**
     * A boost of 1, or of zero or less, leaves the query unwrapped.
     */
    @XmlAttribute
    private float boost = 1;

    @XmlAttribute
    protected String indexFieldName;

    /**
     * Not an attribute; under FIELD access JAXB maps it as an element.
     */
    protected SearchField firstSearchField;

    /**
     * False by default, so a blank value fails the record.
     */
    @XmlAttribute
    private boolean ignoreBlanks;

    @Override
    public Query toQuery(Map<String, ?> record, Map<String, IndexFieldType> indexFields) {
        // Trimmed; a blank value and a missing one both give null.
        String value = value(record, firstSearchField);
        if (value == null) {
            if (ignoreBlanks) {
                return null;
            }
            // Unchecked, so the signature of AbstractSearchQuery stays as it is.
            throw new IllegalArgumentException("No value in field " + firstSearchField.getName());
        }
        // Looked up by the index field's name, not by the suspect's field name.
        IndexFieldType type = indexFields.get(indexFieldName);
        if (type == null) {
            throw new IllegalArgumentException("The index has no field " + indexFieldName);
        }
        Query query = toQuery(value, record, type);
        // Boost 2 wraps the query; boost 1, 0 or -1 returns it as it is.
        return boost > 0 && boost != 1 ? new BoostQuery(query, boost) : query;
    }

    /** The query for the suspect's value, not blank, against the index field of this type. */
    protected abstract Query toQuery(String value, Map<String, ?> record, IndexFieldType type);

    /** The trimmed value of the field in the record, or null when it is blank. */
    protected static String value(Map<String, ?> record, SearchField field) {
        // A null field reads as blank.
        Object value = field == null ? null : record.get(field.getName());
        // "  ab  " gives "ab"; "   " gives null.
        return value == null || value.toString().trim().isEmpty() ? null : value.toString().trim();
    }

    /** The terms of the value as the index holds them: the words of a TEXT field, else the value. */
    protected static List<String> terms(String value, IndexFieldType type) {
        List<String> terms = new ArrayList<String>();
        // STRING and numeric values are one term, unchanged; only TEXT is split into words.
        if (type != IndexFieldType.TEXT) {
            terms.add(value);
            return terms;
        }
        // The try closes the stream, which the analyzer needs before it hands out another.
        try (TokenStream stream = ANALYZER.tokenStream("", value)) {
            CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
            // Lucene refuses incrementToken before reset, and end must follow the last token.
            stream.reset();
            while (stream.incrementToken()) {
                terms.add(term.toString());
            }
            stream.end();
        } catch (IOException e) {
            // Rethrown unchecked, since toQuery declares no checked exceptions.
            throw new UncheckedIOException(e);
        }
        if (terms.isEmpty()) {
            // A value of only punctuation, such as "--", has no words and so makes no query.
            throw new IllegalArgumentException("No words in '" + value + "'");
        }
        return terms;
    }

    /** The value as the index compares it: lowercase for a TEXT field. */
    protected static String normalize(String value, IndexFieldType type) {
        // Only lowercases; unlike terms, it keeps punctuation.
        return type == IndexFieldType.TEXT ? value.toLowerCase() : value;
    }

    protected static boolean isNumeric(IndexFieldType type) {
        // INTEGER, LONG, FLOAT and DOUBLE.
        return type != IndexFieldType.TEXT && type != IndexFieldType.STRING;
    }

    /** The documents whose numeric field is in [from, to]; a null bound is open. */
    protected static Query numericRange(String field, IndexFieldType type, String from, String to) {
        // Both bounds are inclusive; an open bound takes the type's extreme.
        switch (type) {
            case INTEGER:
                // With from "5" and to null, this matches 5 up to Integer.MAX_VALUE. intValue
                // drops any fraction, so "5.9" becomes 5.
                return IntPoint.newRangeQuery(field, from == null ? Integer.MIN_VALUE : number(field, from).intValue(),
                        to == null ? Integer.MAX_VALUE : number(field, to).intValue());
            case LONG:
                return LongPoint.newRangeQuery(field, from == null ? Long.MIN_VALUE : number(field, from).longValue(),
                        to == null ? Long.MAX_VALUE : number(field, to).longValue());
            case FLOAT:
                // Open float bounds are infinities, so every finite value is in range.
                return FloatPoint.newRangeQuery(field, from == null ? Float.NEGATIVE_INFINITY : number(field, from).floatValue(),
                        to == null ? Float.POSITIVE_INFINITY : number(field, to).floatValue());
            case DOUBLE:
                return DoublePoint.newRangeQuery(field, from == null ? Double.NEGATIVE_INFINITY : number(field, from).doubleValue(),
                        to == null ? Double.POSITIVE_INFINITY : number(field, to).doubleValue());
            default:
                // TEXT and STRING fields can't be ranged.
                throw new IllegalArgumentException("Field " + field + " is not numeric");
        }
    }

    private static BigDecimal number(String field, String value) {
        try {
            // BigDecimal accepts forms such as "1e3" and "-0.5", but not grouped forms such as
            // "1,000".
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            // The message names both the value and the field.
            throw new IllegalArgumentException("'" + value + "' is not a number for field " + field);
        }
    }

    /** The documents that hold the value as it is: a number, a string, or the words of a text in order. */
    protected static Query exact(String field, IndexFieldType type, String value) {
        if (isNumeric(type)) {
            // A number matches as the range [value, value].
            return numericRange(field, type, value, value);
        }
        List<String> terms = terms(value, type);
        // A single word, or any STRING value, becomes a TermQuery.
        if (terms.size() == 1) {
            return new TermQuery(new Term(field, terms.get(0)));
        }
        // The words must appear next to each other in this order: "New York" gives the phrase "new
        // york".
        return new PhraseQuery(field, terms.toArray(new String[0]));
    }

    /** One query each term, joined by the occur. */
    protected static Query join(List<Query> queries, BooleanClause.Occur occur) {
        // A lone MUST_NOT query keeps its BooleanQuery; unwrapping it would drop the negation.
        if (queries.size() == 1 && occur != BooleanClause.Occur.MUST_NOT) {
            return queries.get(0);
        }
        // An empty list gives an empty BooleanQuery, which matches no documents.
        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        for (Query query : queries) {
            builder.add(query, occur);
        }
        return builder.build();
    }
}
