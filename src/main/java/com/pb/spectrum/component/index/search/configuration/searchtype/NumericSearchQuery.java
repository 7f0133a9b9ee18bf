/*
 * Matches the record's value against a numeric index field through the shared numericRange()
 * helper.
 */
package com.pb.spectrum.component.index.search.configuration.searchtype;

import com.pb.spectrum.component.index.IndexFieldType;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.lucene.search.Query;

/**
 * The documents whose numeric field equals the suspect's value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NumericSearchQuery extends AbstractSimpleSearchQuery {

    @Override
    protected Query toQuery(String value, Map<String, ?> record, IndexFieldType type) {
        // Passing the value as both the lower and the upper bound asks for that one number, so 42
        // gives the range from 42 to 42.
        return numericRange(indexFieldName, type, value, value);
    }
}
