/*
 * Holds only Jackson annotations for the abstract search query type. Registered as a mix-in, they
 * make Jackson write a "type" property naming the concrete class, and read that property back to
 * choose which class to build. For example, input {"type":"FuzzySearchQuery","queryName":"q1"}
 * becomes a FuzzySearchQuery whose queryName is q1. The subtype mix-ins in this package add each
 * class's own fields on top of this.
 */
package com.g1.component.datasight.candidatefinder.mixin.index.searchtype;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.pb.spectrum.component.index.search.configuration.searchtype.AbstractSimpleSearchQuery;
import com.pb.spectrum.component.index.search.configuration.searchtype.ComplexSearchQuery;
import com.pb.spectrum.component.index.search.configuration.searchtype.ContainsAllSearchQuery;
import com.pb.spectrum.component.index.search.configuration.searchtype.ContainsAnySearchQuery;
import com.pb.spectrum.component.index.search.configuration.searchtype.ContainsNoneSearchQuery;
import com.pb.spectrum.component.index.search.configuration.searchtype.ExactMatchSearchQuery;
import com.pb.spectrum.component.index.search.configuration.searchtype.FuzzySearchQuery;
import com.pb.spectrum.component.index.search.configuration.searchtype.MultipleWildCardSearchQuery;
import com.pb.spectrum.component.index.search.configuration.searchtype.NumericSearchQuery;
import com.pb.spectrum.component.index.search.configuration.searchtype.ProximitySearchQuery;
import com.pb.spectrum.component.index.search.configuration.searchtype.RangeSearchQuery;
import com.pb.spectrum.component.index.search.configuration.searchtype.SimpleSearchQuery;
import com.pb.spectrum.component.index.search.configuration.searchtype.SingleWildcardSearchQuery;
import com.pb.spectrum.component.index.search.configuration.searchtype.StartsWithSearchQuery;

/**
 * The logical name, not the Java class name, is what goes into the JSON. Renaming a name below
 * breaks reading JSON saved with the old name, and by default Jackson rejects a type name that is
 * missing from this list.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
		// Each name matches its class's simple name, so the type value in the JSON reads as the
		// class to build.
		@JsonSubTypes.Type(value = AbstractSimpleSearchQuery.class, name = "AbstractSimpleSearchQuery"),
		@JsonSubTypes.Type(value = ExactMatchSearchQuery.class, name = "ExactMatchSearchQuery"),
		@JsonSubTypes.Type(value = FuzzySearchQuery.class, name = "FuzzySearchQuery"),
		@JsonSubTypes.Type(value = ProximitySearchQuery.class, name = "ProximitySearchQuery"),
		@JsonSubTypes.Type(value = RangeSearchQuery.class, name = "RangeSearchQuery"),
		@JsonSubTypes.Type(value = SingleWildcardSearchQuery.class, name = "SingleWildcardSearchQuery"),
		@JsonSubTypes.Type(value = ComplexSearchQuery.class, name = "ComplexSearchQuery"),
		@JsonSubTypes.Type(value = MultipleWildCardSearchQuery.class, name = "MultipleWildCardSearchQuery"),
		@JsonSubTypes.Type(value = StartsWithSearchQuery.class, name = "StartsWithSearchQuery"),
		@JsonSubTypes.Type(value = ContainsAllSearchQuery.class, name = "ContainsAllSearchQuery"),
		@JsonSubTypes.Type(value = ContainsAnySearchQuery.class, name = "ContainsAnySearchQuery"),
		@JsonSubTypes.Type(value = ContainsNoneSearchQuery.class, name = "ContainsNoneSearchQuery"),
		@JsonSubTypes.Type(value = NumericSearchQuery.class, name = "NumericSearchQuery"),
		@JsonSubTypes.Type(value = SimpleSearchQuery.class, name = "SimpleSearchQuery")
})
public class AbstractSearchQueryMixin {
	// Exposes the target's private queryName field as the JSON property queryName, shared by every
	// listed subtype.
	@JsonProperty
	private String queryName;
}
