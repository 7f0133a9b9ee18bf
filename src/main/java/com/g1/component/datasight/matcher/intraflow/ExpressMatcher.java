/*
 * Decides whether a record repeats the previous one; clear resets history.
 */
package com.g1.component.datasight.matcher.intraflow;

import java.util.Map;

public interface ExpressMatcher {
	public void clear();

	public boolean isExactMatchOfPrevious(Map record);
}
