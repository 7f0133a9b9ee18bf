/*
 * Pipe stage that finds matching candidate records for each suspect record it reads. It writes the
 * suspect and then its candidates, and all of them carry the same CandidateGroup number. doExecute
 * first prepares the finder configuration: for a search index it applies pipe option overrides and
 * attaches index metadata, and otherwise it attaches a JDBC data source. The injected factory then
 * builds a finder whose session stays open for the whole input. When several instances run in one
 * job, they share the group counter and the index metadata through the multi-instance context map.
 */
package com.g1.component.datasight.candidatefinder;

import com.g1.cdq.platform.ComponentContext;
import com.g1.cdq.util.StringUtil;
import com.g1.component.candidatefinder.CandidateFinder;
import com.g1.component.candidatefinder.CandidateFinderConfig;
import com.g1.component.candidatefinder.CandidateFinderException;
import com.g1.component.candidatefinder.CandidateFinderFactory;
import com.g1.component.candidatefinder.CandidateFinderInvalidQueryException;
import com.g1.component.candidatefinder.CandidateReader;
import com.g1.component.candidatefinder.CandidateReaderException;
import com.g1.component.candidatefinder.index.IndexSearchConfiguration;
import com.g1.component.candidatefinder.jdbc.JdbcCandidateFinderConfig;
import com.g1.component.datasight.common.AbstractStage;
import com.g1.dcg.server.perfmon.Monitor;
import com.g1.dcg.server.perfmon.MonitorFactory;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.DataSourceFactory;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.component.index.configuration.IndexMetadata;
import com.pb.spectrum.component.index.configuration.IndexMetadataException;
import com.pb.spectrum.component.index.configuration.IndexMetadataProvider;
import com.pb.spectrum.component.index.search.configuration.SearchConfiguration;

import java.sql.SQLException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Pipe stage implementation for Candidate Finder.
 */
public class CandidateFinderStage extends AbstractStage
{
	/**
	 * Key for the AtomicInteger that all instances of a multi-instance job share, so that group
	 * numbers stay unique across instances.
	 */
	private static final String SUSPECT_COUNT_KEY = "suspectCount";
	/**
	 * Key for the IndexMetadata cached in the multi-instance context, so the metadata is read once
	 * per job instead of once per instance.
	 */
	private static final String METADATA_KEY = "indexMetadata";
	private Log log = LogFactory.getLog(getClass());	
	/**
	 * Both collaborators are injected through setters and must be set before doExecute runs.
	 */
	private IndexMetadataProvider indexMetadataProvider;
	private CandidateFinderFactory candidateFinderFactory;
	

	/**
	 * @param indexMetadataProvider the indexMetadataProvider to set
	 */
	public void setIndexMetadataProvider(IndexMetadataProvider indexMetadataProvider)
	{
		this.indexMetadataProvider = indexMetadataProvider;
	}


	/**
	 * Sets the candidate finder factory object
	 * @param candidateFinderFactory
	 */
	public void setCandidateFinderFactory(CandidateFinderFactory candidateFinderFactory)
	{
		this.candidateFinderFactory = candidateFinderFactory;
	}


	@Override
	protected void doExecute(final ComponentContext componentContext,
	                         final StageContext stageContext)
		throws StageException
	{
		CandidateFinderStageSettings settings = 
			(CandidateFinderStageSettings)stageContext.getSettings();
		InputPort inputPort = stageContext.getInputPort(0);
		OutputPort outputPort = stageContext.getOutputPort(0);
		Map options = stageContext.getOptions();
		License license = (License)stageContext.getInterface(License.class);
		// The license is checked before any setup. The matching increment happens once per
		// suspect, and only for search-index finders.
		license.check("AEM");
		DataMapFactory mapFactory = stageContext.getInterface(DataMapFactory.class);
		DataSourceFactory dataSourceFactory = (DataSourceFactory)stageContext.
			getInterface(DataSourceFactory.class);
		// Null when the stage runs as a single instance. This null test decides both where the
		// metadata comes from and how group numbers are counted.
		Map<String, AtomicInteger> multiInstanceContext = stageContext.getMultiInstanceContext();
		try
		{
			// Get configuration based on user settings/options
			CandidateFinderConfig candidateFinderConfig = settings.getCandidateFinderConfig();
			
			// Check if the candidate finder type is Search Index
			if(candidateFinderConfig.getType().equalsIgnoreCase("searchindex"))
			{
			    // A type of searchindex, in any case, means the configuration is an
			    // IndexSearchConfiguration. Any other type is cast to JdbcCandidateFinderConfig in
			    // the else branch.
			    IndexSearchConfiguration indexSearchConfiguration = 
                    (IndexSearchConfiguration)candidateFinderConfig;
                SearchConfiguration searchConfiguration = 
                    indexSearchConfiguration.getSearchConfiguration();
                
			    // Validate if the search config is properly initialized
                if(null == searchConfiguration)
                {
                    throw new StageException("Blank/invalid Search Index configuration.");
                }			    
                
                // Override the runtime pipe options if any
                setRuntimeOptions(options, searchConfiguration);
                
    			// Check if the index metadata is available for the index search name
    			Monitor metadataMonitor = MonitorFactory.start("index.search.metadata");
    			// The pipe overrides were applied just above, so a SearchIndexName option decides
    			// whose metadata is looked up.
    			IndexMetadata indexMetadata = null;
    			
    			// Check if the job is multi-instance
    			// If yes, get the index metadata from global context
    			if(multiInstanceContext != null)
    			{
    				indexMetadata = getIndexMetadata(multiInstanceContext, searchConfiguration.getIndexName());
    			}
    			else
    			{
    				// If no, read metadata from index using metadata provider
    				indexMetadata = indexMetadataProvider.getIndexMetadata(
                        searchConfiguration.getIndexName());
    			}
    			metadataMonitor.stop();

    			// Throw StageException if metadata could not be read
                if(indexMetadata == null || StringUtil.isBlank(searchConfiguration.getIndexName()))
                {
                    // The stage also fails when the index name is blank, even if some metadata was
                    // returned.
                    throw new StageException(
                                "Invalid Search Index : " + searchConfiguration.getIndexName());
                }					
    			
                //Set the index metadata in searchConfiguration
                indexSearchConfiguration.setIndexMetadata(indexMetadata);
			}
			else 
			{
				// Candidate Finder type is JDBC
				// Get the connection name option from pipe option first
				String connectionName = (String)options.get("ConnectionName");
				DataSource ds = null;
				// A non-blank ConnectionName pipe option takes priority over the connection name
				// from settings. Both paths pass all pipe options to the factory.
				if(connectionName != null && connectionName.trim().length() > 0)
				{
					ds = dataSourceFactory.createDataSource(connectionName, options);
				}
				else
				{
					ds = dataSourceFactory.createDataSource(settings.getConnectionName(), options);
				}
				JdbcCandidateFinderConfig config = (JdbcCandidateFinderConfig)candidateFinderConfig;
                config.setDataSource(ds);
			}
			// Create the finder from the configured source
			CandidateFinder finder = 
				candidateFinderFactory.createFinder(candidateFinderConfig, mapFactory);
			// The session opened here is closed by the finally block below, even when reading or
			// writing a record throws.
			finder.openFinderSession();
			try
			{
				int suspectCount = 0;
				AtomicInteger multiInstanceCounter = getMultiInstanceCounter(multiInstanceContext);
				DataMap suspect;
				Set<String> outputFields = candidateFinderConfig.outputFields();
				while((suspect = inputPort.read()) != null)
				{
					// In a single instance the groups run 1, 2, 3 for each suspect. In a
					// multi-instance job the shared counter hands out distinct numbers, so if two
					// instances interleave, instance A might get 1 and 3 while instance B gets 2.
					suspectCount = 
						(multiInstanceContext == null ? suspectCount + 1 : 
							multiInstanceCounter.incrementAndGet());
					String candidateGroup = String.valueOf(suspectCount);
					suspect.put("CandidateGroup", candidateGroup);
					suspect.put("TransactionRecordType", "Suspect");
					try
					{
						CandidateReader reader = finder.findCandidates(suspect);
						// hasMoreCandidates is checked before any candidate is consumed, so Y or N
						// tells whether at least one candidate was found. The suspect is written
						// before its candidates, so each group starts with its suspect.
						if(reader.hasMoreCandidates()) 
						{
							suspect.put("HasDuplicates", "Y");
						} 
						else 
						{
							suspect.put("HasDuplicates", "N");
						}
						outputPort.write(suspect);
						while(reader.hasMoreCandidates())
						{
							DataMap candidate = reader.nextCandidate();
							candidate.put("CandidateGroup", candidateGroup);
							candidate.put("TransactionRecordType", "Candidate");
							// D marks candidate rows and keeps them apart from the suspect's Y or
							// N.
							candidate.put("HasDuplicates", "D");
							// Fills any output field the candidate lacks with null, so every
							// candidate row carries the same field set.
							outputPort.write((DataMap)passThrough(candidate, outputFields));
						}
						if(candidateFinderConfig.getType().equalsIgnoreCase("searchindex"))
						{
							license.increment("AEM");
						}
					}
					catch(CandidateFinderInvalidQueryException e)
					{
						// An invalid query for one suspect does not stop the stage. The suspect is
						// still written, without HasDuplicates, and is followed by one failure
						// record in its group with Status F. No license increment is made for it,
						// and the loop goes on to the next suspect.
						outputPort.write(suspect);
						DataMap errorRecord = mapFactory.create();
						errorRecord.put("Status", "F");
						errorRecord.put("Status.Code", "Invalid Query");
						errorRecord.put("Status.Description", e.getMessage());
						errorRecord.put("CandidateGroup", candidateGroup);
						errorRecord.put("TransactionRecordType", "Candidate");
						outputPort.write((DataMap)passThrough(errorRecord, outputFields));
					}
				}
				if(log.isTraceEnabled()) 
				{
					log.trace("Candidate Finder execution completed successfully");
				}
			}
			finally
			{
				finder.closeFinderSession();
			}
		}
		catch(CandidateFinderException e)
		{
			// Every other checked failure becomes a StageException that ends the stage. When it is
			// raised inside the record loop, the finally block has already closed the finder
			// session.
			throw new StageException(e);
		} 
		catch (CandidateReaderException e)
		{
			throw new StageException(e);
		} 
		catch (SQLException e)
		{
			throw new StageException(e);
		}
		catch (IndexMetadataException e)
		{
			throw new StageException(e);
		}
	}
	
	/**
	 * Get the index metadata object from the global context
	 * @param multiInstanceContext global context
	 * @param indexName name of the index whose metadata is read if not cached yet
	 * @return metadata object
	 */
	private IndexMetadata getIndexMetadata(Map multiInstanceContext, String indexName)
		throws IndexMetadataException
	{
		// Double-checked lookup. The read without the lock serves the common case once the
		// metadata is cached, and the second read inside the lock stops two instances that both
		// saw null from each loading the metadata.
		IndexMetadata indexMetadata = 
			(IndexMetadata)multiInstanceContext.get(METADATA_KEY);
		if(indexMetadata == null)
		{
			synchronized(multiInstanceContext)
			{
				indexMetadata = 
						(IndexMetadata)multiInstanceContext.get(METADATA_KEY);
				if(indexMetadata == null)
				{
					indexMetadata = indexMetadataProvider.getIndexMetadata(indexName);
					multiInstanceContext.put(METADATA_KEY, indexMetadata);
				}
			}
		}
		return indexMetadata;
	}
	
	/**
	 * Sets the runtime options (pipe options override user interface settings)
	 * @param options pipe runtime options
	 * @param searchConfiguration search configuration to be overridden
	 */
	private void setRuntimeOptions(Map options, SearchConfiguration searchConfiguration)
	{
	    // Update Search Index Name if provided by pipe option
        if(options.get("SearchIndexName")  != null)
        {
            // A blank SearchIndexName keeps the configured index name.
            String searchIndexName = (String)options.get("SearchIndexName");
            if(!StringUtil.isBlank(searchIndexName))
            {
                searchConfiguration.setIndexName(searchIndexName);
            }
        }
	    
        // Update Return Match Count if provided by pipe option
        if(options.get("ReturnMatchCount")  != null)
        {
            String returnMatchCount = (String)options.get("ReturnMatchCount");
            // A value that is present but blank gives false. Otherwise Boolean.parseBoolean
            // applies, so anything other than true, in any case, gives false.
            boolean isReturnMatchCount = false;
            if(!StringUtil.isBlank(returnMatchCount))
            {
                isReturnMatchCount = 
                    Boolean.parseBoolean((String)options.get("ReturnMatchCount"));
            }
            searchConfiguration.setReturnMatchCount(isReturnMatchCount);
        }
        
        // Update starting record if provided by pipe option
        if(options.get("StartingRecord")  != null)
        {
            String startingRecordOption = (String)options.get("StartingRecord");
            // A blank value gives 1, and values below 1 are raised to 1, so both 0 and -5 give a
            // start index of 1. A non-numeric value throws NumberFormatException, which no catch
            // in doExecute handles.
            int startingRecord = 1;
            if(!StringUtil.isBlank(startingRecordOption))
            {
                startingRecord = Integer.parseInt(startingRecordOption);
            }
            if(startingRecord < 1)
            {
                searchConfiguration.setStartIndex(1);
            }
            else 
            {
                searchConfiguration.setStartIndex(startingRecord);
            }
            
        }    
        
        // Update Maximum Results if provided by pipe option
        if(options.get("MaximumResults")  != null)
        {
            String maximumResultsOption = (String)options.get("MaximumResults");
            // A blank value gives 10. A value of 0 or below leaves the configured maxHits
            // unchanged instead of applying 10.
            int maxResults = 10;
            if(!StringUtil.isBlank(maximumResultsOption))
            {
                maxResults = Integer.parseInt(maximumResultsOption);
            }
            if(maxResults > 0)
            {
                searchConfiguration.setMaxHits(maxResults);
            }            
        }        
	}
	
	// Adds every missing output field to the row with a null value
	private static Map passThrough(Map outputRow, Set<String> outputFields)
	{
		// A null row is returned as is. A field that is already present keeps its value, even when
		// that value is null.
		if(outputRow != null)
		{
			for(String column : outputFields)
			{
				if(!outputRow.containsKey(column))
				{
					outputRow.put(column, null);
				}
			}
		}
		return outputRow;
	}

    /**
     * Returns null for a single instance. In a multi-instance job the first instance to arrive
     * creates the counter at 0 while holding the context lock, and every later instance gets that
     * same object.
     */
    private synchronized AtomicInteger getMultiInstanceCounter(
            Map<String, AtomicInteger> multiInstanceContext)
    {
        AtomicInteger multiInstanceCounter = null;
        if(multiInstanceContext != null)
        {
            synchronized(multiInstanceContext)
            {
                multiInstanceCounter = multiInstanceContext.get(SUSPECT_COUNT_KEY);
                if(multiInstanceCounter == null)
                {
                    multiInstanceContext.put(SUSPECT_COUNT_KEY, 
                                             multiInstanceCounter = new AtomicInteger(0));
                }
            }
        }
        
        return multiInstanceCounter;
    }
    
}
