/*
 * Gathers summary statistics for an interflow match run from listener callbacks and publishes them
 * when the run ends. Suspect and candidate callbacks update shared counters, a running score for
 * the current collection, and score-range buckets. Call order matters: candidateGroupStarted comes
 * before a suspect's candidate callbacks and candidateGroupFinished after them, since that last
 * call records the collection average and settles the candidate tally. transMatchStarted opens the
 * optional comma-separated analysis output, and transMatchFinished builds one column-to-value map
 * that feeds both that output and the report table.
 */
package com.g1.component.datasight.matcher.interflow;

import com.g1.cdq.util.StringUtil;
import com.g1.component.datasight.matcher.AbstractMatcherListener;
import com.g1.component.util.reporting.IntAverager;
import com.g1.component.util.reporting.ScoreRange;
import com.g1.dcg.stage.Report;
import com.g1.dcg.stage.ResourceBundle;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SummaryInterflowMatchObserver extends AbstractMatcherListener implements InterflowMatchObserver 
{
    private static final Log                             log                              = LogFactory.getLog(SummaryInterflowMatchObserver.class);  
    /**
     * Shared by every instance; the static block fixes it to exactly one fraction digit with US
     * separators, so an average of 82 is written as 82.0.
     */
    private static final NumberFormat                    decimalFormat                    = NumberFormat.getNumberInstance(Locale.US); 

    private static final String                          COLUMN_TOTAL_NUM_SUSPECTS        = "TOTAL_NUM_SUSPECTS";
    private static final String                          COLUMN_TOTAL_NUM_WITH_DUPLICATES = "TOTAL_NUM_SUSPECTS_W_DUPS";
    private static final String                          COLUMN_TOTAL_NUM_WITHOUT_DUPLICATES = "TOTAL_NUM_SUSPECTS_WO_DUPS";
    private static final String                          COLUMN_TOTAL_NUM_WITH_CANDIDATES    = "TOTAL_NUM_SUSPECTS_W_CAND";
    private static final String                          COLUMN_TOTAL_NUM_WITHOUT_CANDIDATES = "TOTAL_NUM_SUSPECTS_WO_CAND";
    private static final String                          COLUMN_NUMBER_COLLECTIONS = "NUMBER_COLLECTIONS";
    private static final String                          COLUMN_AVG_SCORE_PER_COLLECTIONS = "AVG_SCORE_PER_COLLECTIONS";
    private static final String                          COLUMN_TOTAL_NUM_MATCHGROUP       = "TOTAL_NUM_MATCHGROUP"; 
    private static final String                          COLUMN_TOTAL_NUM_EXPRESS_DUPLICATES  = "TOTAL_NUM_EXPRESS_DUPLICATES";
    private static final String                          COLUMN_SCORE_COUNT_00_15         = "SCORE_COUNT_00_15";
    private static final String                          COLUMN_SCORE_COUNT_16_30         = "SCORE_COUNT_16_30";
    private static final String                          COLUMN_SCORE_COUNT_31_45         = "SCORE_COUNT_31_45";
    private static final String                          COLUMN_SCORE_COUNT_46_60         = "SCORE_COUNT_46_60";
    private static final String                          COLUMN_SCORE_COUNT_61_75         = "SCORE_COUNT_61_75";
    private static final String                          COLUMN_SCORE_COUNT_76_100        = "SCORE_COUNT_76_100";
    /**
     * Column order of the analysis output; the score-range columns are left out, so bucket counts
     * reach only the report table.
     */
    private static final String[]                        ANALYSIS_HEADER                  = new String[]
                                                                                          { COLUMN_TOTAL_NUM_SUSPECTS,
                                                                                          COLUMN_TOTAL_NUM_MATCHGROUP,
                                                                                          COLUMN_NUMBER_COLLECTIONS,
                                                                                          COLUMN_AVG_SCORE_PER_COLLECTIONS,
                                                                                          COLUMN_TOTAL_NUM_WITH_DUPLICATES,
                                                                                          COLUMN_TOTAL_NUM_WITHOUT_DUPLICATES,
                                                                                          COLUMN_TOTAL_NUM_WITH_CANDIDATES,
                                                                                          COLUMN_TOTAL_NUM_WITHOUT_CANDIDATES,
	                                                                                      COLUMN_TOTAL_NUM_EXPRESS_DUPLICATES
    };

    static
    {
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);
    }

    // general counts
    private long                        allSuspectsCount           = 0L;
    /**
     * Goes up once per suspect and back down when that suspect finishes with no candidate records,
     * so it ends as the number of suspects that had candidates.
     */
    private int                         candidateRecordCount       = 0;
    /**
     * Set by any candidate callback and cleared in candidateGroupFinished, so it answers whether
     * the current suspect saw a candidate.
     */
    private boolean                     areCandidates              = false;
    private long                        suspectWithDuplicates      = 0;
    private long                        suspectWithOutDuplicates   = 0;
    private long                        matchGroup                 = 0;                      

    // summary score range counts
    private Collection<ScoreRange>     scoreRanges;

    // for computing averages
    private Map<String, IntAverager>   candidateGroupAverageScores;
    /**
     * Collection number of the duplicate run now being summed; candidateCount and candidateScore
     * belong to this collection.
     */
    private String                     previousGroupNumber         = null;
    private String                     candidateGroup              = null;
    /**
     * Marks that a duplicate was scored since the last candidateGroupFinished, which then stores
     * that collection's average.
     */
    private boolean                    duplicatesFound             = false;
    private int                        candidateCount              = 0;
    private int                        candidateScore              = 0;
    private long  	expressDuplicateRecordCount  				   = 0;

    private ResourceBundle                   bundle;
    private PrintWriter                reportWriter                = null;

    private Report                     reportInterface;
    
    private boolean												isExpressKeyActive;
    private boolean 									 matchAnalysis;

    public SummaryInterflowMatchObserver(ResourceBundle bundle, Report reportInterface, 
    		boolean isExpressKeyActive, boolean shouldDoMatchAnalysis)
    {
        this.reportInterface = reportInterface;
        this.isExpressKeyActive = isExpressKeyActive;
        this.bundle = bundle;
        this.candidateRecordCount = 0;
        this.candidateGroupAverageScores = new HashMap<String, IntAverager>();

        scoreRanges = new ArrayList<ScoreRange>();
        scoreRanges.add(new ScoreRange(COLUMN_SCORE_COUNT_00_15, 0, 15));
        scoreRanges.add(new ScoreRange(COLUMN_SCORE_COUNT_16_30, 16, 30));
        scoreRanges.add(new ScoreRange(COLUMN_SCORE_COUNT_31_45, 31, 45));
        scoreRanges.add(new ScoreRange(COLUMN_SCORE_COUNT_46_60, 46, 60));
        scoreRanges.add(new ScoreRange(COLUMN_SCORE_COUNT_61_75, 61, 75));
        scoreRanges.add(new ScoreRange(COLUMN_SCORE_COUNT_76_100, 76, 100));
        
        matchAnalysis = shouldDoMatchAnalysis;
    }

    @Override
    public boolean isObserverApplicable()
    {
        // Without either the report table or match analysis, no output would use the collected
        // figures.
        return isReportActive() || isMatchAnalysis();
    }

    @Override
    public void transMatchStarted()
    {
        // No bundle means no place to create the output stream, so reportWriter stays null and the
        // writers later skip their work.
        if (bundle == null) return;
        try
        {
            if (log.isTraceEnabled()) log.trace("Interflow Summary");

            if (isMatchAnalysis())
            {
                OutputStream outputStream = bundle.createOutputStream("Summary");
                reportWriter = new PrintWriter(outputStream, false);
            }
        }

        catch (IOException e)
        {
            // The failure is only logged; reportWriter stays null, so the run continues and the
            // analysis output is skipped.
            log.error("Couldn't write to Summary Match Report file.");
        }
    }

    @Override
    public void inputRecordReceived(Map row)
    {
    }

    @Override
    public void candidateGroupStarted(Map suspect, String candidateGroup) 
    {
        // A new group is counted when the name differs ignoring case, or when either name is null;
        // the names A, a, B give two groups, and a null name always counts as a new group.
        if ((this.candidateGroup == null) || (candidateGroup == null)
                || (!candidateGroup.equalsIgnoreCase(this.candidateGroup)))
        {
            matchGroup++;
            this.candidateGroup = candidateGroup;
        }

        this.allSuspectsCount++;
        this.candidateRecordCount++;
    }

    @Override
    public void writeSuspect(Map suspect, String candidateGroup)
    {
    }

    @Override
    public void candidateGroupFinished(Map suspect)
    {
        // Averages the finished collection with integer division: scores 80 and 85 sum to 165 over
        // 2 records and give 82. A later run with the same collection number replaces the earlier
        // entry.
        if ((this.duplicatesFound == true) && (!("".equals(previousGroupNumber))))
        {
            IntAverager candidateAverager = new IntAverager();
            candidateAverager.addValue(this.candidateScore / this.candidateCount);
            candidateGroupAverageScores.put(previousGroupNumber, candidateAverager);
            this.duplicatesFound = false;
        }

        // The suspect map must carry a HasDuplicates value here; only Y, ignoring case, counts as
        // having duplicates.
        String hasDuplicates = suspect.get("HasDuplicates").toString();

        if (hasDuplicates.equalsIgnoreCase("Y"))
        {
            suspectWithDuplicates++;
        }
        else
        {
            suspectWithOutDuplicates++;
        }

        // Undoes this suspect's increment from candidateGroupStarted when no candidate record
        // matched in between.
        if (this.areCandidates == false)
        {
            candidateRecordCount--;
        }
        else
        {
            this.areCandidates = false;
        }
    }

    @Override
    public void candidateRecordMatchStarted(Map candidate)
    {
    }

    @Override
    public void candidateRecordMatchFinished(Map candidate,
            String candidateGroup, boolean isExpressMatch)
    {
        this.areCandidates = true;
        int matchScore = 0;

        String hasDuplicates = "";

        // A missing flag is treated as U, so candidates without the column still have their score
        // counted.
        if (candidate.get("HasDuplicates") != null)
        {
            hasDuplicates = candidate.get("HasDuplicates").toString()
                    .toUpperCase();
        }
        else
        {
            hasDuplicates = "U";
        }

        // Only D candidates add to the per-collection average; their MatchScore must hold an
        // integer string.
        if (hasDuplicates.equals("D"))
        {
            matchScore = Integer.parseInt((String) candidate.get("MatchScore"));
            String candidateGroupNumber = (String) candidate.get("CollectionNumber");
        
            this.duplicatesFound = true;

            // The sum and count restart whenever the collection number changes, ignoring case, and
            // keep adding up while it stays the same.
            if (this.previousGroupNumber == null)
            {
                this.previousGroupNumber = candidateGroupNumber;
                this.candidateCount = 1;
                this.candidateScore = matchScore;
            }
            else if (!(previousGroupNumber.equalsIgnoreCase(candidateGroupNumber)))
            {
                this.previousGroupNumber = candidateGroupNumber;
                this.candidateCount = 1;
                this.candidateScore = matchScore;

            }

            else
            {
                this.candidateCount++;
                this.candidateScore = matchScore + this.candidateScore;
            }

            
            incorporateMatchScore(matchScore);
        }

        else if (hasDuplicates.equals("U"))
        {
            String columnMatchScore = (String)candidate.get("MatchScore");
            if ( columnMatchScore != null ) {
                matchScore = (StringUtil.isBlank(columnMatchScore)) ? 0 : Integer.parseInt(columnMatchScore);
            }
            incorporateMatchScore(matchScore);
        }
        // Counted apart from the flag, so an express match adds here even when its score is not
        // bucketed.
        if (isExpressMatch)
        {
            this.expressDuplicateRecordCount++;
        }
    }

    
    /**
     * Passes the score to the ranges in their constructor order and stops at the first one whose
     * accept returns true, so at most one bucket takes it.
     */
    private void incorporateMatchScore(int matchScore)
    {
        boolean hasRangeBeenAssigned = false;

        Iterator<ScoreRange> iterator = scoreRanges.iterator();

        while (iterator.hasNext() && !hasRangeBeenAssigned)
        {
            ScoreRange range = iterator.next();
            hasRangeBeenAssigned = range.accept(matchScore);
        }
    }

    @Override
    public void transMatchFinished() 
    {
        // All statistics are computed first so that the analysis output and the report table get
        // the same map.
        Map<String, Serializable> summaryMap = new HashMap<String, Serializable>();
        computeGeneralStatistics(summaryMap);
        computeSummaryCandidateGroupStatistics(summaryMap);
        computeScoreRangeStatistics(summaryMap);
        
        if (isMatchAnalysis())
        {
            // Header, data row and close must run in this order; the writer does not flush on its
            // own, so output is only complete after the close.
            writeAnalysisHeader();
            writeAnalysisSummaryData(summaryMap);
            closeAnalysisSummary();
        }
        if (isReportActive()) 
        {
            reportInterface.storeData("INTERFLOW_MATCH_SUMMARY", summaryMap);
        }
    }

    private void writeAnalysisHeader() 
    {
        if (reportWriter == null) return;
        for (int i = 0; i < ANALYSIS_HEADER.length; i++) 
        {
            if (i > 0) 
            {
                reportWriter.print(',');
            }
            reportWriter.print(ANALYSIS_HEADER[i]);
        }
        reportWriter.println();
    }

    private void writeAnalysisSummaryData(Map<String, Serializable> map) 
    {
        if (reportWriter == null) return;
        for (int i = 0; i < ANALYSIS_HEADER.length; i++) 
        {
            if (i > 0) 
            {
                reportWriter.print(',');
            }
            // Values are printed in header order, and no line break follows the data row.
            reportWriter.print(map.get(ANALYSIS_HEADER[i]));                
        }
    }

    private void closeAnalysisSummary()
    {
        if (reportWriter == null) return;
        reportWriter.close();
    }

    private void computeGeneralStatistics(Map<String, Serializable> summaryMap)
    {       
        summaryMap.put(COLUMN_TOTAL_NUM_SUSPECTS, String.valueOf(this.allSuspectsCount));
        summaryMap.put(COLUMN_TOTAL_NUM_WITH_DUPLICATES, String.valueOf(this.suspectWithDuplicates));
        // This column is filled from the same count as the with-duplicates column.
        summaryMap.put(COLUMN_NUMBER_COLLECTIONS, String.valueOf(this.suspectWithDuplicates));
        summaryMap.put(COLUMN_TOTAL_NUM_WITHOUT_DUPLICATES, String.valueOf(this.suspectWithOutDuplicates));
        summaryMap.put(COLUMN_TOTAL_NUM_WITH_CANDIDATES, String.valueOf(this.candidateRecordCount));
        // Suspects without candidates are all suspects minus those with them: 5 suspects with 2
        // having candidates gives 3.
        summaryMap.put(COLUMN_TOTAL_NUM_WITHOUT_CANDIDATES, String.valueOf(this.allSuspectsCount-this.candidateRecordCount+0));
        // Stored as a boxed long rather than a string like the other general counts; printing
        // gives the same digits either way.
        summaryMap.put(COLUMN_TOTAL_NUM_MATCHGROUP, this.matchGroup);
        // When the express key is off, the column is forced to 0 whatever was counted.
        if (this.isExpressKeyActive)
        {
        	summaryMap.put(COLUMN_TOTAL_NUM_EXPRESS_DUPLICATES, String.valueOf(this.expressDuplicateRecordCount));
        }
        else
        {
            summaryMap.put(COLUMN_TOTAL_NUM_EXPRESS_DUPLICATES, "0");
        }
    }

    private void computeSummaryCandidateGroupStatistics(Map<String, Serializable> summaryMap)
    {
        // With no stored collection averages, the column still gets a formatted zero, so both
        // outputs always have a value.
        if (this.candidateGroupAverageScores.isEmpty())
        {
            summaryMap.put(COLUMN_AVG_SCORE_PER_COLLECTIONS, "0.0");
        }
        else
        {
            double totalCollectionScores = 0.0;

            for (Map.Entry<String, IntAverager> stringIntAveragerEntry : candidateGroupAverageScores.entrySet()) 
            {
                IntAverager averager = stringIntAveragerEntry.getValue();
                // Averages the per-collection means, so every collection weighs the same whatever
                // its record count: collection means of 82 and 90 give 86.0.
                totalCollectionScores += averager.computeAverage();
            }

            summaryMap.put(COLUMN_AVG_SCORE_PER_COLLECTIONS,
                    decimalFormat.format(totalCollectionScores/candidateGroupAverageScores.size()));
        }
    }

    private void computeScoreRangeStatistics(Map<String, Serializable> summaryMap)
    {
        for (ScoreRange range : scoreRanges) 
        {
            // Each bucket is keyed by the name given when it was built, matching its SCORE_COUNT
            // column constant.
            summaryMap.put(range.getName(), range.getCount());
        }
    }

    private boolean isReportActive() 
    {
        // Asked on each call, so the table's state at the end of the run decides whether the
        // summary is stored.
        return reportInterface.isTableActive("INTERFLOW_MATCH_SUMMARY");
    }
    
    private boolean isMatchAnalysis()
    {
        return this.matchAnalysis;
    }
} //end of SummaryInterflowMatchObserver
