/*
 * Pairs a domain id with a culture id as a value key, usable in hash maps because equals and
 * hashCode both use the two parts.
 */
package com.g1.component.datasight.openparser.runtime;

import java.util.Objects;

/**
 * Names a merged grammar: a domain id and a culture id.
 */
public class GrammarId {

	private final String domainId;
	private final String cultureId;

	public GrammarId(String domainId, String cultureId) {
		this.domainId = domainId;
		this.cultureId = cultureId;
	}

	public String getDomainId() {
		return domainId;
	}

	public String getCultureId() {
		return cultureId;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof GrammarId)) {
			return false;
		}
		GrammarId id = (GrammarId) other;
		// Objects.equals accepts nulls, so two ids with a null domain and the same culture are
		// equal.
		return Objects.equals(domainId, id.domainId) && Objects.equals(cultureId, id.cultureId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(domainId, cultureId);
	}

	@Override
	public String toString() {
		// For example, domain "name" and culture "en" give "name/en"; a null part prints as
		// "null".
		return domainId + "/" + cultureId;
	}
}
