/*
 * Hands the index field, its type and the record's value to the shared exact() helper and returns
 * what it builds.
 */
package com.pb.spectrum.component.index.search.configuration.searchtype;

import com.pb.spectrum.component.index.IndexFieldType;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.lucene.search.Query;

/**
 * The documents whose field holds the suspect's value as it is.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ExactMatchSearchQuery extends AbstractSimpleSearchQuery {

    @Override
    protected Query toQuery(String value, Map<String, ?> record, IndexFieldType type) {
        // Neither the record nor its other fields are used; all matching rules live in exact().
        return exact(indexFieldName, type, value);
    }
}
