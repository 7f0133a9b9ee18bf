package com.g1.component.openparser.domain;

import java.util.Collection;
import java.util.List;

/**
 * Where the configuration keeps the domains.
 */
public interface DomainDataSource extends DomainDataSourceProvider {

	/** @return the domain with this id, or null */
	Domain getDomain(String id);

	/** Adds a domain or replaces the one with its id. */
	void setDomain(Domain domain);

	/** Replaces all domains; null deletes them all. */
	void setDomains(Collection<Domain> domains);

	/** Stores the predefined domains, replacing those with the same ids. */
	void setBaseDomains(List<Domain> domains);
}
