/*
 * Turns the record's value into one TermQuery for each term that terms() yields for the field
 * type, and joins them with MUST, so a document must hold every one of those terms in the index
 * field.
 */
package com.pb.spectrum.component.index.search.configuration.searchtype;

import com.pb.spectrum.component.index.IndexFieldType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * The documents whose field holds every word of the suspect's value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ContainsAllSearchQuery extends AbstractSimpleSearchQuery {

    @Override
    protected Query toQuery(String value, Map<String, ?> record, IndexFieldType type) {
        List<Query> queries = new ArrayList<Query>();
        // terms() decides how the value is split and normalised; the any and none variants use the
        // same helper.
        for (String term : terms(value, type)) {
            queries.add(new TermQuery(new Term(indexFieldName, term)));
        }
        return join(queries, BooleanClause.Occur.MUST);
    }
}
