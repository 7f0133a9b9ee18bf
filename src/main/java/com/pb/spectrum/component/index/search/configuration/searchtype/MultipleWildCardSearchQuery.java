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
 * The documents whose field matches the pattern, in which '?' stands for any one character, '*'
 * for any characters, and {0} for the suspect's value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MultipleWildCardSearchQuery extends AbstractSimpleSearchQuery {

    @XmlAttribute
    private String pattern;

    @Override
    protected Query toQuery(String value, Map<String, ?> record, IndexFieldType type) {
        // Every {0} is replaced before normalize runs. The whole pattern goes through normalize,
        // and a '?' or '*' in the value acts as a wildcard too.
        return new WildcardQuery(new Term(indexFieldName, normalize(pattern.replace("{0}", value), type)));
    }
}
