/*
 * Treats all records as one match group: only the first call reports a group start, and the name
 * is a fixed placeholder.
 */
package com.g1.component.datasight.matcher.intraflow;

import java.util.Map;

public class UnblockedGroupingStrategy implements MatchGroupingStrategy
{
	private static final String MATCH_GROUP_NOT_APPLICABLE = "N/A";
	private boolean hasStarted = false;
	
	public boolean newMatchGroupStarted(Map currentRecord)
	{
	    // The flag is never reset, so every later call on this instance returns false.
	    if(!hasStarted)
	    {
	        hasStarted = true;
	        return true;
	    }
	    return false;
	}
	
	public String getCurrentGroupName()
	{
	    return MATCH_GROUP_NOT_APPLICABLE;
	}
}
