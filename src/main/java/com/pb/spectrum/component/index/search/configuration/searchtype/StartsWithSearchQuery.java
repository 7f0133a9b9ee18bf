package com.pb.spectrum.component.index.search.configuration.searchtype;

import com.pb.spectrum.component.index.IndexFieldType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

/**
 * The documents whose field starts with the suspect's value: for a text, that holds its words,
 * the last one as the start of a word.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class StartsWithSearchQuery extends AbstractSimpleSearchQuery {

    @Override
    protected Query toQuery(String value, Map<String, ?> record, IndexFieldType type) {
        List<String> terms = terms(value, type);
        List<Query> queries = new ArrayList<Query>();
        // Every word but the last must be in the field whole. Their order is not checked.
        for (int i = 0; i < terms.size() - 1; i++) {
            queries.add(new TermQuery(new Term(indexFieldName, terms.get(i))));
        }
        // The last word may be the start of a word: words "john" and "sm" match a field holding
        // "john" and "smith".
        queries.add(new PrefixQuery(new Term(indexFieldName, terms.get(terms.size() - 1))));
        return join(queries, BooleanClause.Occur.MUST);
    }
}
