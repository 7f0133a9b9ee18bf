/*
 * Express matcher that keeps no state and never reports a match; used when no express key field is
 * set.
 */
package com.g1.component.datasight.matcher.intraflow;

import java.util.Map;

public class DefaultExpressMatcher implements ExpressMatcher {
	public void clear() {
	}

	public boolean isExactMatchOfPrevious(Map key) {
		return false;
	}
}
