package com.g1.component.datasight.matcher.intraflow;

import com.g1.component.util.reporting.IntAverager;
import com.g1.component.util.reporting.ScoreRange;
import com.g1.dcg.stage.ResourceBundle;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Prepares the intracollection match summary data and writes it as a comma-delimited report with the following columns: 

Field Name 					Type 	Description 
INPUT_RECORD_COUNT 			Number 	The number of records processed through the intracollection match 
UNIQUE_RECORD_COUNT 		Number 	The number of unique records identified through the intracollection match
DUPLICATE_RECORD_COUNT 		Number 	The number of duplicate records identified through the intracollection match
EXPRESS_DUPLICATE_RECORD_COUNT 	Number 	The number of duplicate records that were identified by the match express key
COLLECTION_COUNT 			Number 	The total number of collections that had records in them
MIN_COLLECTION_SIZE 		Number 	The smallest collection size
MAX_COLLECTION_SIZE 		Number 	The largest collection size
AVG_COLLECTION_SIZE 		Number 	The average collection size
AVG_COLLECTION_SCORE 		Number 	The average collection score
MATCH_GROUP_COUNT 			Number 	The Match group count
MAX_MATCH_GROUP_SIZE 		Number 	The largest match group size
MIN_MATCH_GROUP_SIZE 		Number 	The smallest match group size
SCORE_COUNT_00_15 			Number 	The number of records with a MatchScore from 0 to 15
SCORE_COUNT_16_30 			Number 	The number of records with a MatchScore from 16 to 30
SCORE_COUNT_31_45 			Number 	The number of records with a MatchScore from 31 to 45
SCORE_COUNT_46_60 			Number 	The number of records with a MatchScore from 46 to 60
SCORE_COUNT_61_75 			Number 	The number of records with a MatchScore from 61 to 75
SCORE_COUNT_76_100 			Number 	The number of records with a MatchScore from 76 to 100
MIN_EXPRESS_DUPLICATE_COUNT Number	The lowest count of express duplicates in a collection
MAX_EXPRESS_DUPLICATE_COUNT Number	The largest count of express duplicates in a collection
AVG_EXPRESS_DUPLICATE_COUNT Number	The average count of express duplicates per collection
IS_EXPRESS_KEY_ACTIVE		String(1) Flag indicating whether or not an Express Key was used.
SLIDING_WINDOW_SIZE			Number	The sliding window size.
 */
public class SummaryMatchAnalysisObserver extends AbstractSummaryObserver
{
	private static final Log log = LogFactory.getLog(SummaryMatchAnalysisObserver.class);
	
	private static final String COLUMN_MAX_COLLECTION_SIZE = "MAX_COLLECTION_SIZE";
	private static final String COLUMN_MIN_COLLECTION_SIZE = "MIN_COLLECTION_SIZE";
	private static final String COLUMN_AVG_COLLECTION_SIZE = "AVG_COLLECTION_SIZE";
	private static final String COLUMN_AVG_COLLECTION_SCORE = "AVG_COLLECTION_SCORE";
	private static final String COLUMN_MIN_EXPRESS_DUPLICATE_COUNT = "MIN_EXPRESS_DUPLICATE_COUNT";
    private static final String COLUMN_MAX_EXPRESS_DUPLICATE_COUNT = "MAX_EXPRESS_DUPLICATE_COUNT";
    private static final String COLUMN_AVG_EXPRESS_DUPLICATE_COUNT = "AVG_EXPRESS_DUPLICATE_COUNT";
    
    private static final String COLUMN_MAX_MATCH_GROUP_SIZE = "MAX_MATCH_GROUP_SIZE";
    private static final String COLUMN_MIN_MATCH_GROUP_SIZE = "MIN_MATCH_GROUP_SIZE";
    
    private static final String COLUMN_IS_EXPRESS_KEY_ACTIVE = "IS_EXPRESS_KEY_ACTIVE";
    private static final String COLUMN_SLIDING_WINDOW_SIZE = "SLIDING_WINDOW_SIZE";
	
	/**
	 * Column headings for the comma-delimited report.
	 */
	private static final String[] ANALYSIS_HEADER = new String[]
												                  {"INPUT_RECORD_COUNT",
												                   "UNIQUE_RECORD_COUNT",
												                   "DUPLICATE_RECORD_COUNT",
												                   "EXPRESS_DUPLICATE_RECORD_COUNT",
												                   "COLLECTION_COUNT",
												                   COLUMN_MIN_COLLECTION_SIZE,
												                   COLUMN_MAX_COLLECTION_SIZE,
												                   COLUMN_AVG_COLLECTION_SIZE,
												                   COLUMN_AVG_COLLECTION_SCORE,
												                   "MATCH_GROUP_COUNT",
												                   COLUMN_MAX_MATCH_GROUP_SIZE,
												                   COLUMN_MIN_MATCH_GROUP_SIZE,
												                   "SCORE_COUNT_00_15",
                                                                   "SCORE_COUNT_16_30",
                                                                   "SCORE_COUNT_31_45",
                                                                   "SCORE_COUNT_46_60",
                                                                   "SCORE_COUNT_61_75",
                                                                   "SCORE_COUNT_76_100",
                                                                   COLUMN_MIN_EXPRESS_DUPLICATE_COUNT,
                                                                   COLUMN_MAX_EXPRESS_DUPLICATE_COUNT,
                                                                   COLUMN_AVG_EXPRESS_DUPLICATE_COUNT,
                            							           COLUMN_IS_EXPRESS_KEY_ACTIVE,
                							                       COLUMN_SLIDING_WINDOW_SIZE};
	
	private long allRecordCount = 0;
	private long uniqueRecordCount = 0;
	private long duplicateRecordCount = 0;
	private long expressDuplicateRecordCount = 0;
	private long matchGroup = 0;
	
	private Map<String, IntAverager> collectionAverageScores;
	private Map<String, Long> collectionExpressDuplicateCounts;
	private Map<String, Long> matchGroupSizes;
	private Set<String> matchGroupHold;
	
	private Map<String, Long> matchRules;
	
	private Collection<ScoreRange> scoreRanges;
	
	private long currentMatchGroupSize = 0;
	
	private String currentMatchGroupName;
	
	private ResourceBundle bundle;
	
	/**
	 * The interface used to write data to the report.
	 */
	private PrintWriter reportWriter = null;
	
	/**
     * Whether an Express Key is in use.
     */
    private boolean isExpressKeyActive;
    
    private int slidingWindowSize;
	
	/**
	 * Create the match analysis report component.
	 *
	 */
	public SummaryMatchAnalysisObserver(ResourceBundle bundle, boolean isExpressKeyActive, int slidingWindowSize) throws IOException
	{
	    this.isExpressKeyActive = isExpressKeyActive;
	    this.slidingWindowSize = slidingWindowSize;
	    this.bundle=bundle;
		collectionAverageScores = new HashMap<String, IntAverager>();
		collectionExpressDuplicateCounts = new HashMap<String, Long>();
		matchGroupSizes = new HashMap<String, Long>();
		// Insertion-ordered set of every distinct match key seen so far; its size always equals
		// matchGroup.
		matchGroupHold=new LinkedHashSet<String>();
		scoreRanges = new ArrayList<ScoreRange>();
		// The six ranges are tried in this order and a score is counted by the first range that
		// accepts it, so they must stay disjoint to keep each record in one bucket.
		scoreRanges.add(new ScoreRange("SCORE_COUNT_00_15", 0, 15));
		scoreRanges.add(new ScoreRange("SCORE_COUNT_16_30", 16, 30));
		scoreRanges.add(new ScoreRange("SCORE_COUNT_31_45", 31, 45));
		scoreRanges.add(new ScoreRange("SCORE_COUNT_46_60", 46, 60));
		scoreRanges.add(new ScoreRange("SCORE_COUNT_61_75", 61, 75));
		scoreRanges.add(new ScoreRange("SCORE_COUNT_76_100", 76, 100));
	}

	/**
     * A new flow is starting. Create the output stream for Match Analysis report.
     */
	@Override
	public void batchMatchStarted()
  	{
	    // With no bundle no writer is ever created; the report methods below all check for a null
	    // writer and do nothing.
	    if(bundle==null){
	        return;
	    }
		try
		{
			if(log.isTraceEnabled()){
				log.trace("Intraflow Summary");
			}
			OutputStream outputStream = bundle.createOutputStream("Summary");
			// Autoflush is off, so nothing is guaranteed to reach the stream until
			// closeAnalysisSummary closes the writer.
			reportWriter = new PrintWriter(outputStream, false);
		}
		catch(IOException e)
		{
			// On failure reportWriter stays null and the summary is silently skipped at the end of
			// the batch.
			log.error("Couldn't write to Summary Match Report file.");
		}

	}

	/**
     * Processing throughout the flow is done.  Generate the summary report data and write the report.
     * 
     * @see #writeAnalysisHeader()
     * @see #writeAnalysisSummaryData(Map)
     */
	@Override
	public void batchMatchFinished()
	{
		//Layout to hold all the summary information
		Map summaryMap = new HashMap();

		// All compute steps must finish before writing, because the data row is looked up column
		// by column from summaryMap using ANALYSIS_HEADER.
		computeGeneralStatistics(summaryMap);
		computeCollectionStatistics(summaryMap);
		computeMatchGroupStatistics(summaryMap);
		computeScoreRangeStatistics(summaryMap);
		
		writeAnalysisHeader();
		writeAnalysisSummaryData(summaryMap);
		closeAnalysisSummary();
	}

	/**
     * Count each distinct match key of the input records as a match group.
     */
	@Override
	public void inputRecordReceived(Map record)
	{
		Object matchKeyValue = record.get("MatchKey");
		// A record without a MatchKey is grouped under the empty key, so all such records count as
		// one match group.
		String inputRecordMatchKey = matchKeyValue==null?"":matchKeyValue.toString();
		if(!matchGroupHold.contains(inputRecordMatchKey))
		{
			matchGroupHold.add(inputRecordMatchKey);
			matchGroup++;
		}
	}
	
	
	@Override
	public void matchGroupStarted(String matchGroup)
	{
	    // The size entry is stored as 0 at once so a group that receives no records still counts
	    // toward MIN_MATCH_GROUP_SIZE.
	    currentMatchGroupSize = 0;
	    currentMatchGroupName = matchGroup;
	    matchGroupSizes.put(matchGroup, currentMatchGroupSize);
    }	
	
	/**
     * Gather subtotal record counts
     *
     */
	@Override
	public void recordMatchingStarted(Map record)
	{
		allRecordCount++;
		currentMatchGroupSize++;
		// Records matched before any group has started are counted in allRecordCount but in no
		// group size.
		if(currentMatchGroupName != null)
		{
		    matchGroupSizes.put(currentMatchGroupName, currentMatchGroupSize);
		}
	}
	
	@Override
	public void recordMatchingFinished(Map record, boolean isSuspect)
    {
        String recordType = (String)record.get("MatchRecordType");
        if(recordType == null)
        {
            log.warn("Missing 'MatchRecordType' field after recordMatching finished. Unable to update MatchAnalysisSummary report: " + record);
        }
        else
        {
            // Only the first letter of MatchRecordType is checked; any other prefix is ignored and
            // counted nowhere except INPUT_RECORD_COUNT.
            if(recordType.startsWith("U"))
            {
                uniqueRecordCount++;
                incorporateMatchScore((String)record.get("CollectionNumber"), (String)record.get("MatchScore"), true);
            }
            else if(recordType.startsWith("D"))
            {
                duplicateRecordCount++;
                incorporateMatchScore((String)record.get("CollectionNumber"), (String)record.get("MatchScore"), false);
            }
            else if(recordType.startsWith("S"))
            {
                // Suspect records count as duplicates but their scores go into no range or
                // collection average.
                duplicateRecordCount++;
            }
        }
    }
	
	private void incorporateMatchScore(String collectionNumber, String matchScoreText, boolean isUnique)
	{
	    int matchScore;
	    // MatchScore must be a numeric string; null or empty input throws NumberFormatException,
	    // unlike SummaryReportObserver which maps empty to 0.
	    matchScore = Integer.parseInt(matchScoreText);
	    
	    // Collection "0" and unique records are kept out of the per-collection averages, so
	    // COLLECTION_COUNT counts only collections with a scored duplicate; the score still goes
	    // into a range below.
	    if(!collectionNumber.equals("0") && !isUnique)
    	{
    		IntAverager collectionAverager = collectionAverageScores.get(collectionNumber);
    		if(collectionAverager == null)
            {
                collectionAverager = new IntAverager();
                collectionAverageScores.put(collectionNumber, collectionAverager);                                
    		}
            collectionAverager.addValue(matchScore);
    	}
    	
        Iterator<ScoreRange> iterator = scoreRanges.iterator();
        boolean hasRangeBeenAssigned = false;
        ScoreRange range;
        // Stops at the first accepting range; a score outside 0..100 is counted in no range.
        while(iterator.hasNext() && !hasRangeBeenAssigned)
        {
            range = iterator.next();
            hasRangeBeenAssigned = range.accept(matchScore);
        }
	}
	
	/**
	 * Keep track of the express duplicates by incrementing the counter on this collection.
	 */
	@Override
	public void expressDuplicateMatchingFinished(Map expressKeyDriver, Map duplicate)
	{		
		String collectionNumber = (String)expressKeyDriver.get("CollectionNumber");
		Long expressDuplicateCounter = collectionExpressDuplicateCounts.get(collectionNumber);
		if(expressDuplicateCounter == null)
		{
			expressDuplicateCounter = 0L;
		}
		expressDuplicateCounter++;
		collectionExpressDuplicateCounts.put(collectionNumber, expressDuplicateCounter);
		// Express duplicates feed the same score ranges and collection averages as ordinary
		// duplicates.
		incorporateMatchScore(collectionNumber, (String)duplicate.get("MatchScore"), false);

		duplicateRecordCount++;
		expressDuplicateRecordCount++;
	}
	
	/**
     * Write the header portion of the (comma-delimited) Match Analysis Report.
     * 
     * @pre reportWriter has been initialized
     * @see #ANALYSIS_HEADER
     */
	private void writeAnalysisHeader()
	{
	    if(reportWriter == null)
        {
            return;
        }
		for(int i = 0; i < ANALYSIS_HEADER.length; i++)
		{
			if(i > 0)
			{
				reportWriter.print(',');
			}
			reportWriter.print(ANALYSIS_HEADER[i]);
		}
		reportWriter.println();
	}

	/**
	 * Write the global summary statistics to the match analysis report.
	 * 
	 * @pre reportWriter has been initialized
	 * @see #ANALYSIS_HEADER
	 * 
	 * @param summaryMap
	 */
	private void writeAnalysisSummaryData(Map summaryMap)
	{
		if(reportWriter == null)
        {
            return;
        }
        for(int i = 0; i < ANALYSIS_HEADER.length; i++)
        {
            if(i > 0)
            {
                reportWriter.print(',');
            }
            // Each value comes from summaryMap by the column name; a column no compute step filled
            // prints as "null".
            reportWriter.print(summaryMap.get(ANALYSIS_HEADER[i]));
        }
    }

	/**
     * Close the (comma-delimited) Match Analysis Report.
     * 
     * @pre reportWriter has been initialized
     */
	private void closeAnalysisSummary()
	{
	    if(reportWriter == null)
        {
            return;
        }
		// Closing also flushes the buffered header and data row to the Summary stream.
		reportWriter.close();
	}

	private void computeGeneralStatistics(Map summaryMap)
	{
		summaryMap.put("INPUT_RECORD_COUNT", String.valueOf(allRecordCount));
		summaryMap.put("UNIQUE_RECORD_COUNT", String.valueOf(uniqueRecordCount));
		summaryMap.put("DUPLICATE_RECORD_COUNT", String.valueOf(duplicateRecordCount));
		if(isExpressKeyActive)
        {
		    summaryMap.put("EXPRESS_DUPLICATE_RECORD_COUNT", String.valueOf(expressDuplicateRecordCount));
        }
		else
        {
		    summaryMap.put("EXPRESS_DUPLICATE_RECORD_COUNT", "0");
        }
		
		summaryMap.put(COLUMN_IS_EXPRESS_KEY_ACTIVE, isExpressKeyActive ? "Y" : "N");
        summaryMap.put(COLUMN_SLIDING_WINDOW_SIZE, String.valueOf(slidingWindowSize));
	}
	
	private void computeCollectionStatistics(Map summaryMap)
	{
	    // Counts only collections that gathered at least one duplicate score in
	    // incorporateMatchScore.
	    summaryMap.put("COLLECTION_COUNT", String.valueOf(collectionAverageScores.size()));
		
		// Consolidate all express duplicate counters
		if(collectionExpressDuplicateCounts.isEmpty())
        {
            summaryMap.put(COLUMN_MIN_EXPRESS_DUPLICATE_COUNT, "0");
            summaryMap.put(COLUMN_MAX_EXPRESS_DUPLICATE_COUNT, "0");
            summaryMap.put(COLUMN_AVG_EXPRESS_DUPLICATE_COUNT, "0.0");
        }
		else
        {
		    long maxExpressDuplicateCount = 0;
		    // Seeded with Integer.MAX_VALUE so the first counter always replaces it; the map is
		    // non-empty here.
		    long minExpressDuplicateCount = Integer.MAX_VALUE;
		    long totalExpressDuplicateCount = 0;
		    Long counter;
		    for(String key : collectionExpressDuplicateCounts.keySet())
		    {
		        counter = collectionExpressDuplicateCounts.get(key);
		        maxExpressDuplicateCount = Math.max(maxExpressDuplicateCount, counter.longValue());
		        minExpressDuplicateCount = Math.min(minExpressDuplicateCount, counter.longValue());
		        totalExpressDuplicateCount += counter;
		    }
		    summaryMap.put(COLUMN_MIN_EXPRESS_DUPLICATE_COUNT, String.valueOf(minExpressDuplicateCount));
		    summaryMap.put(COLUMN_MAX_EXPRESS_DUPLICATE_COUNT, String.valueOf(maxExpressDuplicateCount));
		    // The divisor is the number of scored collections, not the number of collections with
		    // express duplicates. Example: 6 express duplicates over 3 scored collections gives
		    // 2.0.
		    summaryMap.put(COLUMN_AVG_EXPRESS_DUPLICATE_COUNT, decimalFormat.format((double)totalExpressDuplicateCount / (double)collectionAverageScores.size()));
		}
		
		// Consolidate all collection statistics
		if(collectionAverageScores.isEmpty())
		{
			summaryMap.put(COLUMN_MIN_COLLECTION_SIZE, "0");
			summaryMap.put(COLUMN_MAX_COLLECTION_SIZE, "0");
			summaryMap.put(COLUMN_AVG_COLLECTION_SIZE, "0.0");
			summaryMap.put(COLUMN_AVG_COLLECTION_SCORE, "0.0");
		}
		else
		{
			long maxCollectionSize = 0;
			long minCollectionSize = Integer.MAX_VALUE;
			double totalCollectionSizes = 0;
			double totalCollectionScores = 0;
			IntAverager averager;
			long sizeKey;
			
			//Collection size to frequency map
			long maxSizeFrequency = 0;
			Map<Long, Long> collectionSizeFrequencies = new TreeMap<Long, Long>();
			Long sizeFrequency;
			
			for(String key : collectionAverageScores.keySet())
			{
				averager = collectionAverageScores.get(key);
				// An averager's count is the number of duplicate scores in that collection, used
				// here as the collection size.
				maxCollectionSize = Math.max(maxCollectionSize, averager.getCount());
				minCollectionSize = Math.min(minCollectionSize, averager.getCount());
				totalCollectionSizes += averager.getCount();
				// Summing per-collection averages weights every collection equally. Example:
				// averages 80 and 90 give 85 whatever the sizes.
				totalCollectionScores += averager.computeAverage();
				
				//Update that frequency map
				sizeKey = averager.getCount();
				sizeFrequency = collectionSizeFrequencies.get(sizeKey);
				if(sizeFrequency == null) {
				    sizeFrequency = 0l;
				}
				sizeFrequency++;
				collectionSizeFrequencies.put(sizeKey, sizeFrequency);
				
				//Update maximum size frequency
				maxSizeFrequency = Math.max(sizeFrequency, maxSizeFrequency);
			}
			
			//Build the list of the most frequent collection sizes
			StringBuilder mode = new StringBuilder();
			for(Long collectionSize : collectionSizeFrequencies.keySet()) {
			    Long frequency = collectionSizeFrequencies.get(collectionSize);
			    // All sizes sharing the top frequency are joined in ascending order because the
			    // TreeMap sorts keys. Example: sizes 2,2,3,3,5 give "2, 3".
			    if(frequency.intValue() == maxSizeFrequency) {
			        if(mode.length() > 0) {
			            mode.append(", ");
			        }
			        mode.append(collectionSize);
			    }
			}
			
			summaryMap.put(COLUMN_MIN_COLLECTION_SIZE, String.valueOf(minCollectionSize));
			summaryMap.put(COLUMN_MAX_COLLECTION_SIZE, String.valueOf(maxCollectionSize));
			summaryMap.put(COLUMN_AVG_COLLECTION_SIZE, decimalFormat.format(totalCollectionSizes / collectionAverageScores.size()));
			summaryMap.put(COLUMN_AVG_COLLECTION_SCORE, decimalFormat.format(totalCollectionScores / collectionAverageScores.size()));
		}
	}
		
	/**
	 * Compute the min and max match group size.
	 */
	private void computeMatchGroupStatistics(Map summaryMap)
	{
	    summaryMap.put("MATCH_GROUP_COUNT", String.valueOf(matchGroup));
	    
	    long maxGroupSize = 0;
	    // If no group was ever started the minimum stays Integer.MAX_VALUE and is written as such,
	    // while the maximum stays 0.
	    long minGroupSize = Integer.MAX_VALUE;
	    
	    Long groupSize;
	    for(String key : matchGroupSizes.keySet())
	    {
	        groupSize = matchGroupSizes.get(key);
	        maxGroupSize = Math.max(maxGroupSize, groupSize.longValue());
	        minGroupSize = Math.min(minGroupSize, groupSize.longValue());
	    }
	    
	    summaryMap.put(COLUMN_MAX_MATCH_GROUP_SIZE, String.valueOf(maxGroupSize));
        summaryMap.put(COLUMN_MIN_MATCH_GROUP_SIZE, String.valueOf(minGroupSize));
	}
	
	private void computeScoreRangeStatistics(Map summaryMap)
	{
	    for(ScoreRange range : this.scoreRanges)
        {
            summaryMap.put(range.getName(), String.valueOf(range.getCount()));
        }
	}
}
