package com.g1.component.openparser.domain;

import java.util.Collection;

/**
 * Where the runtime reads the domains from.
 */
public interface DomainDataSourceProvider {

	/**
	 * DomainStore returns a copy, in the order the domains were first added.
	 */
	Collection<Domain> getDomains();
}
