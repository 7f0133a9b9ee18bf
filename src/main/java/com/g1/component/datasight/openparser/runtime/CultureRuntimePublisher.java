package com.g1.component.datasight.openparser.runtime;

import com.g1.component.openparser.OpenParserException;

/**
 * Told by the configuration when the culture tree has changed.
 */
public interface CultureRuntimePublisher {

	/** Reloads the culture tree from its data source. */
	void refresh() throws OpenParserException;
}
