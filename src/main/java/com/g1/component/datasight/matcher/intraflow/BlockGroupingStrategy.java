/*
 * Detects group boundaries in a stream by comparing one field with its value on the previous
 * record. The first record always starts a group, and after that only a change of value does; two
 * nulls count as equal. For example, A, A, B, null, null gives true, false, true, true, false.
 */
package com.g1.component.datasight.matcher.intraflow;

import java.util.Map;

public class BlockGroupingStrategy implements MatchGroupingStrategy {
	private String groupByFieldName;
	private String lastGroupByValue = null;
	private boolean hasProcessedRecords = false;

	public BlockGroupingStrategy(String groupByFieldName) {
		this.groupByFieldName = groupByFieldName;
	}

	public boolean newMatchGroupStarted(Map currentRecord) {
		// The field value is cast to String, so a non-String value throws ClassCastException.
		String currentGroupByValue = (String) currentRecord.get(groupByFieldName);
		if (hasProcessedRecords == false) {
			lastGroupByValue = currentGroupByValue;
			hasProcessedRecords = true;
			return true;
		} else {
			boolean isExactMatch = (currentGroupByValue == null && lastGroupByValue == null)
			|| ((currentGroupByValue != null) && currentGroupByValue
					.equals(lastGroupByValue));

			if (!isExactMatch) {
				lastGroupByValue = currentGroupByValue;
			}

			return !isExactMatch;
		}
	}

	public String getCurrentGroupName() {
		return lastGroupByValue;
	}
}
