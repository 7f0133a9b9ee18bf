/*
 * Reports, record by record, when a new match group begins and its name.
 */
package com.g1.component.datasight.matcher.intraflow;

import java.util.Map;

public interface MatchGroupingStrategy {

	public boolean newMatchGroupStarted(Map record);

	public String getCurrentGroupName();

}
