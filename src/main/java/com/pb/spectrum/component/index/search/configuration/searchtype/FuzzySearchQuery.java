package com.pb.spectrum.component.index.search.configuration.searchtype;

import com.pb.spectrum.component.index.IndexFieldType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.FuzzyQuery;
import org.apache.lucene.search.Query;

/**
 * The documents whose field holds each word of the suspect's value, or a word at most maxEdits
 * edits (0 to 2) away from it; a number is compared as it is.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FuzzySearchQuery extends AbstractSimpleSearchQuery {

    /**
     * Clamped to 0..2 when used. 0 makes each word an exact term match.
     */
    @XmlAttribute
    private int maxEdits;

    @Override
    protected Query toQuery(String value, Map<String, ?> record, IndexFieldType type) {
        // Edit distance has no meaning for a number, so a numeric field gets an exact match
        // instead.
        if (isNumeric(type)) {
            return exact(indexFieldName, type, value);
        }
        List<Query> queries = new ArrayList<Query>();
        for (String term : terms(value, type)) {
            // FuzzyQuery refuses more than 2 edits, hence the clamp: maxEdits 5 becomes 2, and -1
            // becomes 0.
            queries.add(new FuzzyQuery(new Term(indexFieldName, term), Math.max(0, Math.min(2, maxEdits))));
        }
        return join(queries, BooleanClause.Occur.MUST);
    }
}
