/*
 * Builds one Lucene BooleanQuery for a record by asking each nested search query for its own query
 * and joining the non-null results with one occurrence for all of them: SHOULD when the operator
 * reads OR in any case, MUST otherwise. The nested queries come from the XML child elements, each
 * element name bound to one query class, so complex queries can nest inside each other to any
 * depth. A child that returns null is left out. When every child returns null, or there are no
 * children, this query returns null too, so its own parent leaves it out in the same way.
 */
package com.pb.spectrum.component.index.search.configuration.searchtype;

import com.pb.spectrum.component.index.IndexFieldType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;

/**
 * Queries joined by the operator: "AND" (the default; a document must match each) or "OR" (it
 * must match one). The queries left out for a record are not joined; when all are, so is this one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ComplexSearchQuery extends AbstractSearchQuery {

    /**
     * The element name picks the class JAXB builds for each child, and the list keeps the children
     * in their XML order.
     */
    @XmlElements({
        @XmlElement(name = "exact", type = ExactMatchSearchQuery.class),
        @XmlElement(name = "fuzzy", type = FuzzySearchQuery.class),
        @XmlElement(name = "proximity", type = ProximitySearchQuery.class),
        @XmlElement(name = "range", type = RangeSearchQuery.class),
        @XmlElement(name = "singleWildcard", type = SingleWildcardSearchQuery.class),
        @XmlElement(name = "multipleWildcard", type = MultipleWildCardSearchQuery.class),
        @XmlElement(name = "startsWith", type = StartsWithSearchQuery.class),
        @XmlElement(name = "containsAll", type = ContainsAllSearchQuery.class),
        @XmlElement(name = "containsAny", type = ContainsAnySearchQuery.class),
        @XmlElement(name = "containsNone", type = ContainsNoneSearchQuery.class),
        @XmlElement(name = "numeric", type = NumericSearchQuery.class),
        @XmlElement(name = "simple", type = SimpleSearchQuery.class),
        @XmlElement(name = "complex", type = ComplexSearchQuery.class)
    })
    private List<AbstractSearchQuery> searchQueries = new ArrayList<AbstractSearchQuery>();

    /**
     * An absent or unrecognised value acts as AND.
     */
    @XmlAttribute
    private String operator;

    @Override
    public Query toQuery(Map<String, ?> record, Map<String, IndexFieldType> indexFields) {
        // For example, "or" gives SHOULD, while "XOR" or no attribute gives MUST.
        BooleanClause.Occur occur = "OR".equalsIgnoreCase(operator) ? BooleanClause.Occur.SHOULD : BooleanClause.Occur.MUST;
        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        // Set only when a clause is added, so that an empty BooleanQuery is never returned in
        // place of null.
        boolean any = false;
        for (AbstractSearchQuery searchQuery : searchQueries) {
            // Every child gets the same record and field types, and a nested complex query
            // recurses through this method.
            Query query = searchQuery.toQuery(record, indexFields);
            if (query != null) {
                builder.add(query, occur);
                any = true;
            }
        }
        return any ? builder.build() : null;
    }
}
