/*
 * Decides whether a record joins the group being built, subject to a size ceiling.
 */
package com.g1.component.datasight.common.util;

import com.g1.component.consolidation.collection.ConsolidationGroupCollection;

public interface GroupingStrategy
{
	public boolean isSameGroup(ConsolidationGroupCollection group, Object obj, int maxGroupSize);
}
