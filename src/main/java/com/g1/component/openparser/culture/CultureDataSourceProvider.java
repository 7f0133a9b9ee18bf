package com.g1.component.openparser.culture;

/**
 * Where the runtime reads the culture tree from.
 */
public interface CultureDataSourceProvider {

	/** @return the root culture */
	Culture getCulture();
}
