package com.g1.component.datasight.matcher.intraflow;

import com.g1.component.util.reporting.IntAverager;
import com.g1.component.util.reporting.ScoreRange;
import com.g1.dcg.stage.Report;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Prepares the intracollection match summary data and stores it as MATCH_SUMMARY with the following fields: 

Field Name 					Type 	Description 
INPUT_RECORD_COUNT 			Number 	The number of records processed through the intracollection match 
UNIQUE_RECORD_COUNT 		Number 	The number of unique records identified through the intracollection match
DUPLICATE_RECORD_COUNT 		Number 	The number of duplicate records identified through the intracollection match
EXPRESS_DUPLICATE_RECORD_COUNT 	Number 	The number of duplicate records that were identified by the match express key
COLLECTION_COUNT 			Number 	The highest collection number seen
MATCH_GROUP_COUNT 			Number 	The Match group count
AVG_COLLECTION_SCORE 		Number 	The average score of the duplicate records
SCORE_COUNT_00_15 			Number 	The number of records with a MatchScore from 0 to 15
SCORE_COUNT_16_30 			Number 	The number of records with a MatchScore from 16 to 30
SCORE_COUNT_31_45 			Number 	The number of records with a MatchScore from 31 to 45
SCORE_COUNT_46_60 			Number 	The number of records with a MatchScore from 46 to 60
SCORE_COUNT_61_75 			Number 	The number of records with a MatchScore from 61 to 75
SCORE_COUNT_76_100 			Number 	The number of records with a MatchScore from 76 to 100
 */
public class SummaryReportObserver extends AbstractSummaryObserver
{
	private long allRecordCount = 0;
	private long uniqueRecordCount = 0;
	private long duplicateRecordCount = 0;
	private long expressDuplicateRecordCount = 0;
	private long matchGroup = 0;
	private long collectionCount = 0;
	
	private IntAverager averageScore;
	
	private Collection<ScoreRange> scoreRanges;
	
	/**
	 * The interface the summary data is stored to. 
	 */
	private Report reportInterface = null;
	
	/**
     * Whether an Express Key is in use.
     */
    private boolean isExpressKeyActive;	
	
	/**
	 * Create the match analysis report component.
	 */
	public SummaryReportObserver(Report reportInterface, boolean isExpressKeyActive) throws IOException
	{
		this.reportInterface = reportInterface;
		this.isExpressKeyActive = isExpressKeyActive;
		averageScore=new IntAverager();
		scoreRanges = new ArrayList<ScoreRange>();
		scoreRanges.add(new ScoreRange("SCORE_COUNT_00_15", 0, 15));
		scoreRanges.add(new ScoreRange("SCORE_COUNT_16_30", 16, 30));
		scoreRanges.add(new ScoreRange("SCORE_COUNT_31_45", 31, 45));
		scoreRanges.add(new ScoreRange("SCORE_COUNT_46_60", 46, 60));
		scoreRanges.add(new ScoreRange("SCORE_COUNT_61_75", 61, 75));
		scoreRanges.add(new ScoreRange("SCORE_COUNT_76_100", 76, 100));
	}

	@Override
	public void matchGroupStarted(String matchGroup)
	{
	    this.matchGroup++;
    }	
	
	/**
     * Gather subtotal record counts
     *
     */
	@Override
	public void recordMatchingStarted(Map record)
	{
		allRecordCount++;
	}
	
	@Override
	public void recordMatchingFinished(Map record, boolean isSuspect)
    {
        String recordType = (String)record.get("MatchRecordType");
        String collectionNumberStr = (String)record.get("CollectionNumber");
        long colNum=Long.valueOf(collectionNumberStr);
        String matchScoreStr = (String)record.get("MatchScore");
        // An empty score counts as 0, landing in the 00-15 range; null still throws
        // NumberFormatException.
        int matchScore = "".equals(matchScoreStr) ? 0 : Integer.parseInt(matchScoreStr);
        // COLLECTION_COUNT is the highest collection number seen, not a count of distinct
        // collections; CollectionNumber must parse as a long or this throws.
        collectionCount=Math.max(collectionCount, colNum);
        if(recordType.startsWith("U")){
            uniqueRecordCount++;
            incorporateMatchScore(matchScore);
        }
        else if(recordType.startsWith("D")){
            duplicateRecordCount++;
            // Only duplicate scores go into the average, so AVG_COLLECTION_SCORE leaves out unique
            // records while the ranges include them.
            averageScore.addValue(matchScore);
            incorporateMatchScore(matchScore);
        }
        else if(recordType.startsWith("S")){
            // Suspect records count as duplicates but add nothing to the score ranges or the
            // average.
            duplicateRecordCount++;
        }
    }
	
	private void incorporateMatchScore(int matchScore)
	{
        Iterator<ScoreRange> iterator = scoreRanges.iterator();
        boolean hasRangeBeenAssigned = false;
        ScoreRange range;
        // The first range that accepts the score counts it; scores outside 0..100 are counted
        // nowhere.
        while(iterator.hasNext() && !hasRangeBeenAssigned)
        {
            range = iterator.next();
            hasRangeBeenAssigned = range.accept(matchScore);
        }
	}
	
	/**
	 * Count the express duplicate and incorporate its match score.
	 */
	@Override
	public void expressDuplicateMatchingFinished(Map expressKeyDriver, Map duplicate)
	{		
		String matchScoreStr = (String)duplicate.get("MatchScore");
		int matchScore = "".equals(matchScoreStr) ? 0 : Integer.parseInt(matchScoreStr);
		incorporateMatchScore(matchScore);
		averageScore.addValue(matchScore);
		
		duplicateRecordCount++;
		expressDuplicateRecordCount++;

	}
	
	/**
     * Processing throughout the flow is done.  Generate the summary report data and store it.
     */
	@Override
	public void batchMatchFinished()
	{
		//Layout to hold all the summary information
		Map summaryMap = new HashMap();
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
        summaryMap.put("COLLECTION_COUNT", String.valueOf(collectionCount));
        summaryMap.put("MATCH_GROUP_COUNT", String.valueOf(matchGroup));
        summaryMap.put("AVG_COLLECTION_SCORE", decimalFormat.format(averageScore.computeAverage()));
        for(ScoreRange range : this.scoreRanges)
        {
            summaryMap.put(range.getName(), String.valueOf(range.getCount()));
        }

		reportInterface.storeData("MATCH_SUMMARY", summaryMap);
	}

	@Override
	public void batchMatchStarted() {
	}

	@Override
	public void inputRecordReceived(Map record) {
	}
}
