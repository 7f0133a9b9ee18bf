package com.g1.component.datasight.openparser.culture;

import java.io.Serializable;

/**
 * Event triggered when the runtime manager should refresh the culture.
 * 
 */
public class CultureRefreshEvent  implements Serializable {
	
}
