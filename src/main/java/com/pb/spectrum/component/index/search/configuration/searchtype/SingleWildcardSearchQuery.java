package com.pb.spectrum.component.index.search.configuration.searchtype;

import com.pb.spectrum.component.index.IndexFieldType;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.WildcardQuery;

/**
 * The documents whose field matches the suspect's value with its character at position (from 1)
 * replaced by the wildcard character, '?' (any one character) or '*' (any characters); a position
 * past the end adds the wildcard at the end.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SingleWildcardSearchQuery extends AbstractSimpleSearchQuery {

    @XmlAttribute
    private String wildcardChar;

    @XmlAttribute
    private int position;

    @Override
    protected Query toQuery(String value, Map<String, ?> record, IndexFieldType type) {
        // The value is normalized first, so the wildcard character itself is never normalized.
        String text = normalize(value, type);
        // position is 1-based and clamped to [0, length]. For "smith" with '?', position 2 gives
        // "s?ith", position 0 or below replaces the first character, and position 9 gives
        // "smith?".
        int at = Math.max(0, Math.min(position - 1, text.length()));
        // At the end the second substring is empty, so nothing is replaced.
        String pattern = text.substring(0, at) + wildcardChar + text.substring(Math.min(at + 1, text.length()));
        return new WildcardQuery(new Term(indexFieldName, pattern));
    }
}
