/*
 * Decides whether a record belongs to the group being collected by comparing the value under one
 * map key in the record with the value in the group's first record. It also enforces a size
 * ceiling and logs warnings as a group grows. With a null key, every record joins the current
 * group.
 */
package com.g1.component.datasight.common.consolidation;

import com.g1.component.consolidation.collection.ConsolidationGroupCollection;
import com.g1.component.datasight.common.util.GroupingStrategy;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Grouping Strategy used by consolidation to group records
 *
 */
public class ConsolidationGroupingStrategy implements GroupingStrategy
{
	private static final Log log = LogFactory.getLog(ConsolidationGroupingStrategy.class);
	private String consolidationType;
	private Object groupKey;

	public ConsolidationGroupingStrategy(String consolidationType, Object groupKey)
	{
		this.consolidationType = consolidationType;
		this.groupKey = groupKey;
	}

	@Override
	public boolean isSameGroup(ConsolidationGroupCollection group, Object obj, int maxGroupSize)
	{
		// The size check runs before the key check, so it also applies when groupKey is null.
		// Because the test is strictly greater, a group of exactly maxGroupSize records passes one
		// more time. For example, with a maximum of 20000000, only a group of 20000001 throws.
		if(group.size() > maxGroupSize){
			String message = consolidationType + " -- Group size greater than " + maxGroupSize + " not supported";
			log.error(consolidationType + " -- Collection List reached the threshold");
			log.error(message);
			throw new RuntimeException(message);
		}
		if(!shouldCompareValues())
		{
			return true;
		}
		Object groupingValue = this.getValue(group.get(0));
		Object recordGroupingValue = this.getValue(obj);;

		// Warn when the group size reaches 10000 times a power of two
        int size = group.size() / 10000;
        // Example: 80000 gives size 8 and 8 & 7 = 0, so it warns; 30000 gives size 3 and 3 & 2 =
        // 2, so it stays quiet; 85000 fails the remainder test.
        if(size > 0 && ((group.size() % 10000) == 0) && ((size & (size-1)) == 0)) {
            log.warn(String.format("%s -- Group {%s=%s} size has reached %d", consolidationType, groupKey, groupingValue, group.size()));
        }

		// The identity test makes two null values count as the same group; otherwise equals
		// decides.
		return groupingValue == recordGroupingValue || (groupingValue != null && groupingValue.equals(recordGroupingValue));
	}

	private boolean shouldCompareValues()
	{
		return groupKey != null;
	}

	private Object getValue(Object record)
	{
		// Records must be Maps; any other record type fails here with a ClassCastException.
		return ((Map<Object, Object>) record).get(groupKey);
	}
}
