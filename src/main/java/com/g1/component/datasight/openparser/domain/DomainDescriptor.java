package com.g1.component.datasight.openparser.domain;

import java.util.Collection;

/**
 * What the configuration lists of a domain: its id, description, whether it is predefined and
 * the cultures it has grammars for.
 */
public class DomainDescriptor {

	private String id;
	private String description;
	/**
	 * False unless set, so a descriptor built without it lists the domain as not predefined.
	 */
	private boolean readOnly;
	/**
	 * Holds the collection passed to setCultures, not a copy; null until set.
	 */
	private Collection<String> cultures;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public Collection<String> getCultures() {
		return cultures;
	}

	public void setCultures(Collection<String> cultures) {
		this.cultures = cultures;
	}
}
