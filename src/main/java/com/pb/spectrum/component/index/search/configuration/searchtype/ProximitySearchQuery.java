/*
 * Builds a Lucene PhraseQuery from the terms of the record's value followed by the terms of a
 * second search field read from the same record. The terms must then appear in that order,
 * allowing slop position moves. Numeric field types are refused with an IllegalArgumentException
 * before any terms are read.
 */
package com.pb.spectrum.component.index.search.configuration.searchtype;

import com.pb.spectrum.component.index.IndexFieldType;
import com.pb.spectrum.component.index.search.SearchField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;

/**
 * The documents whose field holds the words of the suspect's value followed by those of its
 * second field, at most slop moves apart.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProximitySearchQuery extends AbstractSimpleSearchQuery {

    /**
     * This field has no annotation, but field access makes JAXB bind it as a child element.
     */
    private SearchField secondSearchField;

    @XmlAttribute
    private int slop;

    @Override
    protected Query toQuery(String value, Map<String, ?> record, IndexFieldType type) {
        if (isNumeric(type)) {
            throw new IllegalArgumentException("Field " + indexFieldName + " is not a text");
        }
        // Copied into a new list, so adding the second value's terms leaves the list that terms()
        // returned unchanged.
        List<String> terms = new ArrayList<String>(terms(value, type));
        String second = value(record, secondSearchField);
        // With no second value, the phrase is made of the first value's terms alone.
        if (second != null) {
            terms.addAll(terms(second, type));
        }
        // A slop of 0 needs the terms adjacent and in order; with terms main and street, a slop of
        // 1 also matches "main x street".
        return new PhraseQuery(slop, indexFieldName, terms.toArray(new String[0]));
    }
}
