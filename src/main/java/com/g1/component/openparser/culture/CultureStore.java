package com.g1.component.openparser.culture;

import com.g1.component.datasight.openparser.culture.CultureRefreshEvent;
import com.pb.spectrum.api.event.ProductEventListener;

import java.util.Collections;
import java.util.List;

/**
 * The one store of the culture tree, shared by the configuration and the runtime, kept in memory.
 * Each change is told to the listeners with a CultureRefreshEvent.
 */
public class CultureStore implements CultureDataSource {

	private Culture baseCulture;
	private Culture culture;
	/**
	 * Empty until setListeners is called, so changes made before that reach no one.
	 */
	private List<ProductEventListener> listeners = Collections.emptyList();

	public void setListeners(List<ProductEventListener> listeners) {
		this.listeners = listeners;
	}

	public synchronized Culture getCulture() {
		// The user's tree wins whenever one is set.
		return culture != null ? culture : baseCulture;
	}

	public void setCulture(Culture culture) {
		synchronized (this) {
			this.culture = culture;
		}
		// Listeners are told after the lock is released, so it is not held while they run.
		changed();
	}

	public synchronized Culture getBaseCulture() {
		return baseCulture;
	}

	public void setBaseCulture(Culture culture) {
		synchronized (this) {
			this.baseCulture = culture;
		}
		changed();
	}

	private void changed() {
		for (ProductEventListener listener : listeners) {
			// Each listener gets an event of its own.
			listener.handleEvent(new CultureRefreshEvent());
		}
	}
}
