/*
 * Builds groups from consecutive records in a single reusable working collection. The caller first
 * asks shouldStartNewGroup, then reads the finished group, then calls finishCurrentGroup, and only
 * then adds the record. The finished group is the same object that finishCurrentGroup resets, so
 * it must be consumed before the reset.
 */
package com.g1.component.datasight.common.util;

import com.g1.component.consolidation.collection.ConsolidationGroupCollection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SequentialGrouper<T>
{
	private GroupingStrategy groupingStrategy;
	private ConsolidationGroupCollection workingGroup;
	private static final Log log = LogFactory.getLog(SequentialGrouper.class);

	/**
	 * @param strategy {@link GroupingStrategy}
	 * @param inMemoryLimit In Memory record limit for Consolidation collection
	 */
	public SequentialGrouper(GroupingStrategy strategy, int inMemoryLimit)
	{
		this.groupingStrategy = strategy;
		// Only the middle argument comes from the caller; the other two are fixed at 50000, which
		// the log below reports as the file limit.
		this.workingGroup = new ConsolidationGroupCollection(50000, inMemoryLimit, 50000);
		log.debug("Records In Memory Limit Set to : " + inMemoryLimit);
		log.debug("Records In File Limit Set to : " + 50000);
	}

	/**
	 * Add to the current working group.
	 */
	public boolean add(T obj)
	{
		this.addCurrent(obj);
		// Always returns true.
		return true;
	}

	public boolean shouldStartNewGroup(T obj, int maxGroupSize)
	{
		// An empty group never splits, so the first record always starts a group without asking
		// the strategy, which reads the group's first element.
		return (!workingGroup.isEmpty() && !this.groupingStrategy.isSameGroup(this.workingGroup, obj, maxGroupSize));
	}

	public ConsolidationGroupCollection getMostRecentlyFinishedGroup()
	{
		return workingGroup;
	}

	public void finishCurrentGroup()
	{
		this.workingGroup.reset();
	}

	private void addCurrent(T obj)
	{
		this.workingGroup.add(obj);
	}
}
