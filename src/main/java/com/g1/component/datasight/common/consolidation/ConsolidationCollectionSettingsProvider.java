package com.g1.component.datasight.common.consolidation;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.api.remoting.cache.CachedManagerGet;

/**
 * Remote object to hold settings related to handling the collection of records during consolidations
 * Specifically number of record held in memory.
 *
 */
@RemoteManager(beanName="ConsolidationCollectionSettings", nodeType=NodeFilter.Configuration, destinationType=MessageType.PointToPoint, async=false)
public interface ConsolidationCollectionSettingsProvider
{
	/**
	 * Cache keys shared by the getters here and the invalidating setters; both sides must use the
	 * same strings.
	 */
	public static final String IN_MEMORY_LIMIT = "Platform.ConsolidationCollectionSettingsProvider.inMemoryLimit";
	public static final String MAX_GROUP_SIZE = "Platform.ConsolidationCollectionSettingsProvider.maxGroupSize";

	/**
	 * Reads may come from a cache keyed by IN_MEMORY_LIMIT until a setter invalidates it.
	 */
	@CachedManagerGet(cachedAttributeType = IN_MEMORY_LIMIT)
	public int getInMemoryLimit();
	@CachedManagerGet(cachedAttributeType = MAX_GROUP_SIZE)
	int getMaxGroupSize();
}
