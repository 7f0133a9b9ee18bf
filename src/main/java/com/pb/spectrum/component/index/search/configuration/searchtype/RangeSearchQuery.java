package com.pb.spectrum.component.index.search.configuration.searchtype;

import com.pb.spectrum.component.index.IndexFieldType;
import com.pb.spectrum.component.index.search.SearchField;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermRangeQuery;

/**
 * The documents whose field lies from the suspect's value to the value of its toField, both
 * included; without a toField value the range has no upper end.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RangeSearchQuery extends AbstractSimpleSearchQuery {

    private SearchField toField;

    @Override
    protected Query toQuery(String value, Map<String, ?> record, IndexFieldType type) {
        // A null value here leaves the upper end open. The lower end is always the suspect's
        // value.
        String to = value(record, toField);
        if (isNumeric(type)) {
            return numericRange(indexFieldName, type, value, to);
        }
        // Both ends are normalized like indexed terms and compared as strings, by bytes. So "10"
        // sorts before "9".
        return TermRangeQuery.newStringRange(indexFieldName, normalize(value, type),
                to == null ? null : normalize(to, type), true, true);
    }
}
