/*
 * Keeps the domains keyed by id in insertion order, with the map guarded by the store's own
 * monitor. Each write changes the map under that lock and only then tells every listener with a
 * new DomainRefreshEvent. A listener that reads back therefore sees the change. Until setListeners
 * is called the list is empty.
 */
package com.g1.component.openparser.domain;

import com.g1.component.datasight.openparser.domain.DomainRefreshEvent;
import com.pb.spectrum.api.event.ProductEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one store of domains, shared by the configuration and the runtime, kept in memory. Each
 * change is told to the listeners with a DomainRefreshEvent.
 */
public class DomainStore implements DomainDataSource {

	private final Map<String, Domain> domains = new LinkedHashMap<String, Domain>();
	private List<ProductEventListener> listeners = Collections.emptyList();

	public void setListeners(List<ProductEventListener> listeners) {
		this.listeners = listeners;
	}

	public synchronized Collection<Domain> getDomains() {
		// A copy is returned, so callers can iterate without holding the lock. The Domain objects
		// themselves are shared.
		return new ArrayList<Domain>(domains.values());
	}

	public synchronized Domain getDomain(String id) {
		return domains.get(id);
	}

	public void setDomain(Domain domain) {
		synchronized (this) {
			// A domain whose id is already stored replaces the old one in place.
			domains.put(domain.getId(), domain);
		}
		changed();
	}

	public void setDomains(Collection<Domain> newDomains) {
		synchronized (this) {
			// The map is cleared first, so a null collection leaves the store empty.
			domains.clear();
			if (newDomains != null) {
				for (Domain domain : newDomains) {
					domains.put(domain.getId(), domain);
				}
			}
		}
		changed();
	}

	public void setBaseDomains(List<Domain> baseDomains) {
		synchronized (this) {
			// Base domains overwrite stored domains with the same ids and leave all others in
			// place.
			for (Domain domain : baseDomains) {
				domains.put(domain.getId(), domain);
			}
		}
		changed();
	}

	private void changed() {
		// Listeners run on the caller's thread after the lock is released.
		for (ProductEventListener listener : listeners) {
			listener.handleEvent(new DomainRefreshEvent());
		}
	}
}
