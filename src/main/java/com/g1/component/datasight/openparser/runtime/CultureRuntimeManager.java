package com.g1.component.datasight.openparser.runtime;

import com.g1.component.openparser.culture.Culture;

/**
 * Looks up cultures of the current culture tree by id, in any case.
 */
public interface CultureRuntimeManager {

	/**
	 * @param id the culture id ("" for the global culture)
	 * @return the culture, or null
	 */
	Culture getCulture(String id);
}
