package com.g1.component.datasight.common.consolidation;

import com.g1.dcg.manager.PersistentAttribute;
import com.g1.dcg.manager.PersistentManager;
import com.pb.spectrum.api.remoting.cache.CachedManagerInvalidate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * {@link #inMemoryLimit} - Maximum number of records held in memory during consolidation
 * before dumping to filesystem
 */
@ManagedResource(objectName = "com.g1.component.datasight.common.consolidation:manager=ConsolidationCollectionSettings", description = "Consolidation Collection memory settings")
@PersistentManager(persistName = "ConsolidationCollectionSettings")
public class ConsolidationCollectionSettings implements ConsolidationCollectionSettingsProvider {
	/**
	 * Shared by all instances; only used for the change messages in the setters.
	 */
	private static final Log log = LogFactory.getLog(ConsolidationCollectionSettings.class);
	@PersistentAttribute
	public int inMemoryLimit = 500000;
	/**
	 * Not a persistent attribute, so changes through the setter are not kept.
	 */
	public int recorrdsInfileLimit = 50000;
	/**
	 * Not a persistent attribute; the setter logs nothing, unlike the other setters.
	 */
	public int recordsInMemoryCache = 50000;
	//field to store the maximum group size
	@PersistentAttribute
	public int maxGroupSize = 20000000;

	/**
	 * Read through the remote interface, whose getter is cached under IN_MEMORY_LIMIT.
	 */
	@Override
	@ManagedAttribute
	public int getInMemoryLimit() {
		return inMemoryLimit;
	}

	/**
	 * The cached IN_MEMORY_LIMIT value is invalidated so remote readers see the new limit.
	 */
	@ManagedAttribute
	@CachedManagerInvalidate(cachedAttributeType = IN_MEMORY_LIMIT)
	public void setInMemoryLimit(int inMemoryLimit) {
		log.info("Records in Memory Limit Changed to : " + inMemoryLimit);
		// Clamps the limit to maxGroupSize; with maxGroupSize 20000000, a request of 30000000
		// stores 20000000. The log above shows the requested value, not the stored one.
		if (inMemoryLimit <= maxGroupSize) {
			this.inMemoryLimit = inMemoryLimit;
		} else {
			this.inMemoryLimit = maxGroupSize;
		}
	}

	public int getRecorrdsInfileLimit() {
		return recorrdsInfileLimit;
	}

	public void setRecorrdsInfileLimit(int recorrdsInfileLimit) {
		log.info("Records in File Limit Changed to : " + recorrdsInfileLimit);
		this.recorrdsInfileLimit = recorrdsInfileLimit;
	}

	public int getRecordsInMemoryCache() {
		return recordsInMemoryCache;
	}

	public void setRecordsInMemoryCache(int recordsInMemoryCache) {
		this.recordsInMemoryCache = recordsInMemoryCache;
	}

	/**
	 * @return the current value of the {@link #maxGroupSize} field
	 */
	@Override
	@ManagedAttribute
	public int getMaxGroupSize() {
		return maxGroupSize;
	}

	/**
	 * Set the current value of the {@link #maxGroupSize} field. The in-memory limit
	 * is lowered to it if it is larger.
	 * 
	 * @param maxGroupSize
	 *            - Upper limit of allowance records in one group.
	 */
	@ManagedAttribute
	@CachedManagerInvalidate(cachedAttributeType = MAX_GROUP_SIZE)
	public void setMaxGroupSize(int maxGroupSize) {
		this.maxGroupSize = maxGroupSize;
		
		// Keeps inMemoryLimit <= maxGroupSize after the group size shrinks, for example 500000
		// becomes 100000 when maxGroupSize is set to 100000.
		if(inMemoryLimit > maxGroupSize)
		{
			// The setter is called rather than assigning the field, so it repeats the clamp and
			// its log line.
			setInMemoryLimit(maxGroupSize);
			log.info("Records in Memory Limit Changed to : " + maxGroupSize);
		}
		log.info("Max groupsize Limit Changed to : " + maxGroupSize);
	}

}
