/*
 * Tallies a transactional match as the matcher calls it back, then publishes one summary row at
 * the end. candidateGroupStarted and candidateGroupFinished count suspects and sort them by the
 * suspect's HasDuplicates flag and by whether the suspect had candidates.
 * candidateRecordMatchFinished feeds each candidate's MatchScore into per-group averagers and into
 * six score-range buckets. The counters are instance fields, so one instance serves one match run.
 * transMatchStarted opens the CSV writer when match analysis is on, and transMatchFinished must
 * come last; it builds a single map that goes to both the CSV and the TRANS_MATCH_SUMMARY report
 * table.
 */
package com.g1.component.datasight.matcher.transactional;

import com.g1.component.datasight.matcher.AbstractMatcherListener;
import com.g1.component.util.reporting.IntAverager;
import com.g1.component.util.reporting.ScoreRange;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.Report;
import com.g1.dcg.stage.ResourceBundle;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A transactional match observer, which collects simple summary statistics, like the total number of suspects, those
 * with and without duplicates or candidates, the average score per candidate group and the distribution of match scores.
 */
public class SummaryTransMatcherObserver extends AbstractMatcherListener implements TransMatcherObserver {

    private static final Log log = LogFactory.getLog(SummaryTransMatcherObserver.class);
    /**
     * Locale.US fixes the decimal separator to a period, so an average never adds a comma to the
     * comma-delimited analysis row. Together with the static block below, every formatted value
     * has exactly one fraction digit; for example, 72 becomes "72.0".
     */
    private static final NumberFormat decimalFormat = NumberFormat.getNumberInstance(Locale.US);

    static {
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setMinimumFractionDigits(1);
    }

    private static final String COLUMN_TOTAL_NUM_SUSPECTS = "TOTAL_NUM_SUSPECTS";
    private static final String COLUMN_TOTAL_NUM_WITH_DUPLICATES = "TOTAL_NUM_SUSPECTS_W_DUPS";
    private static final String COLUMN_TOTAL_NUM_WITHOUT_DUPLICATES = "TOTAL_NUM_SUSPECTS_WO_DUPS";
    private static final String COLUMN_TOTAL_NUM_WITH_CANDIDATES = "TOTAL_NUM_SUSPECTS_W_CAND";
    private static final String COLUMN_TOTAL_NUM_WITHOUT_CANDIDATES = "TOTAL_NUM_SUSPECTS_WO_CAND";

    private static final String AVG_SCORE_PER_CANDIDATE_GROUP = "AVG_SCORE_PER_CANDIDATE_GROUP";

    private long allSuspectsCount = 0;
    /**
     * Counts suspects that had candidates. It is raised for every suspect when its group starts
     * and lowered again when the group finishes without candidates, so it is accurate only after
     * each started group has also finished.
     */
    private int candidateRecordCount = 0;
    private boolean areCandidates = false;

    private long suspectWithDuplicates = 0;
    private long suspectWithOutDuplicates = 0;

    // average score data - for each candidate group, keep the match scores of its duplicate candidates
    private Collection scoreRanges;
    /**
     * Keys are the candidates' CandidateGroup strings, compared exactly. A group gets an entry
     * only once one of its candidates is flagged D.
     */
    private Map<String, IntAverager> candidateGroupAverageScores; // grp# to avg score for that group
    /**
     * Tracks the run of consecutive D candidates from the same group. candidateCount and
     * candidateScore restart whenever the group number changes (compared case-insensitively) and
     * accumulate while it stays the same.
     */
    private String previousGroupNumber = null;
    private boolean duplicatesFound = false;
    private int candidateCount = 0;
    private int candidateScore = 0;

    private ResourceBundle bundle;
    private PrintWriter reportWriter = null;

    /**
     * Sets the column order of the CSV header and data row. The score-range columns are not in it,
     * so they reach only the report table.
     */
    private static final String[] ANALYSIS_HEADER =
        new String[] { COLUMN_TOTAL_NUM_SUSPECTS, COLUMN_TOTAL_NUM_WITH_DUPLICATES, COLUMN_TOTAL_NUM_WITHOUT_DUPLICATES,
                       COLUMN_TOTAL_NUM_WITH_CANDIDATES, COLUMN_TOTAL_NUM_WITHOUT_CANDIDATES,
                       AVG_SCORE_PER_CANDIDATE_GROUP };

    private static final String COLUMN_SCORE_COUNT_00_15 = "SCORE_COUNT_00_15";
    private static final String COLUMN_SCORE_COUNT_16_30 = "SCORE_COUNT_16_30";
    private static final String COLUMN_SCORE_COUNT_31_45 = "SCORE_COUNT_31_45";
    private static final String COLUMN_SCORE_COUNT_46_60 = "SCORE_COUNT_46_60";
    private static final String COLUMN_SCORE_COUNT_61_75 = "SCORE_COUNT_61_75";
    private static final String COLUMN_SCORE_COUNT_76_100 = "SCORE_COUNT_76_100";

    private Report reportInterface;
    private boolean matchAnalysis;

    public SummaryTransMatcherObserver(ResourceBundle bundle, Report reportInterface, boolean shouldDoMatchAnalysis) {
        this.reportInterface = reportInterface;
        this.bundle = bundle;
        candidateRecordCount = 0;
        candidateGroupAverageScores = new HashMap<String, IntAverager>();

        // distribution of match scores
        scoreRanges = new ArrayList<ScoreRange>();
        // incorporateMatchScore tries the ranges in this order, and each range's name is also its
        // key in the summary map.
        scoreRanges.add(new ScoreRange(COLUMN_SCORE_COUNT_00_15, 0, 15));
        scoreRanges.add(new ScoreRange(COLUMN_SCORE_COUNT_16_30, 16, 30));
        scoreRanges.add(new ScoreRange(COLUMN_SCORE_COUNT_31_45, 31, 45));
        scoreRanges.add(new ScoreRange(COLUMN_SCORE_COUNT_46_60, 46, 60));
        scoreRanges.add(new ScoreRange(COLUMN_SCORE_COUNT_61_75, 61, 75));
        scoreRanges.add(new ScoreRange(COLUMN_SCORE_COUNT_76_100, 76, 100));
        matchAnalysis = shouldDoMatchAnalysis;
    }


    /**
     * Returns true when at least one output exists: the report table is active or match analysis
     * was requested.
     */
    public boolean isObserverApplicable() {
        return isReportActive() || isMatchAnalysis();
    }

    public void transMatchStarted() {
        // Without a bundle no output stream can be created, so reportWriter stays null and the
        // analysis write methods below do nothing.
        if (bundle == null)                    //just in case
            return;

        try {
            if (log.isTraceEnabled()) {
                log.trace("Transactional Summary");
            }
            if (isMatchAnalysis()) {
                //Write the summary statistics to a "Summary" output of the resource bundle
                OutputStream outputStream = bundle.createOutputStream("Summary");
                //The match analysis data is written comma-delimited.
                //Autoflush is off; the writer is closed once the summary has been written.
                reportWriter = new PrintWriter(outputStream, false);
            }
        } catch (IOException e) {
            // The failure is only logged. reportWriter stays null, so the match continues but no
            // CSV is written.
            log.error("Couldn't write to Summary Match Report file.");
        }


    }

    public void inputRecordReceived(Map record) {
    }

    public void candidateGroupStarted(DataMap suspect) {
        // Every suspect is first counted as having candidates; candidateGroupFinished takes the
        // count back if the group had none.
        candidateRecordCount++;
        allSuspectsCount++;
    }

    public void candidateGroupFinished(DataMap suspect, boolean hasCandidates) {

        // The flag is compared to "Y" case-insensitively. Any other value, such as "N", counts the
        // suspect as without duplicates, so the two counts together equal the number of finished
        // suspects.
        String hasDuplicates = suspect.get("HasDuplicates").toString();
        if (hasDuplicates.equalsIgnoreCase("Y")) {
            suspectWithDuplicates++;
        } else {
            suspectWithOutDuplicates++;
        }
        // Example: 10 suspects started, 3 of them finished with hasCandidates false.
        // candidateRecordCount ends at 7, and computeGeneralStatistics reports 7 with and 3
        // without candidates.
        if (!hasCandidates)
            candidateRecordCount--;
    }


    public void candidateRecordMatchStarted(DataMap candidate) {

    }

    /**
     * Synchronized so that concurrent callbacks cannot interleave their updates to the group map,
     * the run counters and the score ranges.
     */
    public synchronized void candidateRecordMatchFinished(DataMap candidate) {

        areCandidates = true;

        int matchScore = 0;
        String hasDuplicates = "";
        // MatchScore is read only when the flag is present. A candidate without HasDuplicates
        // keeps the empty flag and score 0, matches neither branch below, and is left out of every
        // statistic.
        if (candidate.get("HasDuplicates") != null) {
            hasDuplicates = candidate.get("HasDuplicates").toString().toUpperCase();
            matchScore = Integer.parseInt((String) candidate.get("MatchScore"));
        }
        // A D candidate counts toward its group's average and the score distribution. A U
        // candidate counts only toward the distribution. Any other flag is ignored.
        if (hasDuplicates.equals("D")) {

            String candidateGroupNumber = (String) candidate.get("CandidateGroup");
            duplicatesFound = true;

            // Trace for groups 7, 7, 9: the run count goes 1, then 2, then resets to 1 with the
            // score of the first group-9 candidate.
            if (previousGroupNumber == null) {
                previousGroupNumber = candidateGroupNumber;
                candidateCount = 1;
                candidateScore = matchScore;
            } else if (!previousGroupNumber.equalsIgnoreCase(candidateGroupNumber)) {
                previousGroupNumber = candidateGroupNumber;
                candidateCount = 1;
                candidateScore = matchScore;

            } else if (previousGroupNumber.equalsIgnoreCase(candidateGroupNumber)) {
                candidateCount++;
                candidateScore = matchScore + candidateScore;
            }

            // compute the average score for this candidate group
            IntAverager candidateAverager = candidateGroupAverageScores.get(candidateGroupNumber);
            // One averager per group, created on the group's first D candidate. Scores 80 and 90
            // in the same group feed that group's single averager.
            if (candidateAverager == null) {
                candidateAverager = new IntAverager();
                candidateGroupAverageScores.put(candidateGroupNumber, candidateAverager);
            }
            candidateAverager.addValue(matchScore);
            incorporateMatchScore(matchScore);

        } else if (hasDuplicates.equals("U")) {
            incorporateMatchScore(matchScore);
        }

    }

    private void incorporateMatchScore(int matchScore) {
        Iterator iterator = scoreRanges.iterator();
        boolean hasRangeBeenAssigned = false;
        // Stops at the first range whose accept returns true, so a score is counted at most once.
        // A score that no range accepts is not counted.
        while (iterator.hasNext() && !hasRangeBeenAssigned) {
            ScoreRange range = (ScoreRange) iterator.next();
            hasRangeBeenAssigned = range.accept(matchScore);
        }
    }

    public void transMatchFinished() {

        // One map feeds both outputs, so the CSV row and the report table carry the same values.
        Map summaryMap = new HashMap();

        computeGeneralStatistics(summaryMap);

        computeSummaryCandidateGroupStatistics(summaryMap);

        computeScoreRangeStatistics(summaryMap);

        if (isMatchAnalysis()) {
            //Write the data for this table to a csv file.
            writeAnalysisHeader();
            writeAnalysisSummaryData(summaryMap);
            closeAnalysisSummary();

        }

        // The table's state is checked again here, so its state at finish time decides whether the
        // report receives the data.
        if (isReportActive())
            reportInterface.storeData("TRANS_MATCH_SUMMARY", summaryMap);

    }

    private void computeGeneralStatistics(Map summaryMap) {

        //Write the table data.
        summaryMap.put(COLUMN_TOTAL_NUM_SUSPECTS, String.valueOf(allSuspectsCount));
        summaryMap.put(COLUMN_TOTAL_NUM_WITH_DUPLICATES, String.valueOf(suspectWithDuplicates));
        summaryMap.put(COLUMN_TOTAL_NUM_WITHOUT_DUPLICATES, String.valueOf(suspectWithOutDuplicates));
        summaryMap.put(COLUMN_TOTAL_NUM_WITH_CANDIDATES, String.valueOf(candidateRecordCount));
        // Suspects without candidates are derived, not counted: all suspects minus those that kept
        // their candidate count.
        summaryMap.put(COLUMN_TOTAL_NUM_WITHOUT_CANDIDATES, String.valueOf((allSuspectsCount - candidateRecordCount)));
    }

    private void computeSummaryCandidateGroupStatistics(Map summaryMap) {

        if (candidateGroupAverageScores.isEmpty()) {
            // With no D candidates at all, the average is the literal "0.0", which matches the
            // one-decimal format of the other branch.
            summaryMap.put(AVG_SCORE_PER_CANDIDATE_GROUP, "0.0");
        } else {
            // Each group weighs equally whatever its size. For example, group averages 85 and 60
            // give (85 + 60) / 2 = 72.5, formatted as "72.5".
            double totalCollectionScores = 0.0;

            for (Map.Entry<String, IntAverager> entry : candidateGroupAverageScores.entrySet()) {
                IntAverager averager = entry.getValue();
                totalCollectionScores = totalCollectionScores + averager.computeAverage();
            }
            // average of the candidate group average scores
            summaryMap.put(AVG_SCORE_PER_CANDIDATE_GROUP,
                    decimalFormat.format(totalCollectionScores / candidateGroupAverageScores.size()));
        }
    }

    private void writeAnalysisHeader() {
        if (reportWriter == null)
            return;

        // Commas go only between columns, so the six columns get five separators and no trailing
        // one.
        for (int i = 0; i < ANALYSIS_HEADER.length; i++) {
            if (i > 0)
                reportWriter.print(',');
            reportWriter.print(ANALYSIS_HEADER[i]);
        }
        // Ends the header line. The data row gets no line terminator before the writer is closed.
        reportWriter.println();
    }

    private void writeAnalysisSummaryData(Map m) {
        if (reportWriter == null)
            return;

        for (int i = 0; i < ANALYSIS_HEADER.length; i++) {
            if (i > 0)
                reportWriter.print(',');
            // The values are the Strings put by the compute methods; a key with no entry would
            // print "null".
            reportWriter.print(m.get(ANALYSIS_HEADER[i]));
        }

    }

    private void closeAnalysisSummary() {
        if (reportWriter == null)
            return;

        // Autoflush is off, so closing is what flushes the buffered row and closes the Summary
        // stream.
        reportWriter.close();
    }


    private void computeScoreRangeStatistics(Map summaryMap) {

        // distribution of match scores
        for (Object scoreRange : scoreRanges) {
            ScoreRange range = (ScoreRange) scoreRange;
            // Stores ScoreRange.getCount() as returned, unlike the String.valueOf conversions in
            // computeGeneralStatistics.
            summaryMap.put(range.getName(), range.getCount());
        }
    }

    private boolean isReportActive() {
        // Asks the report on every call rather than caching, so the answer follows the table's
        // current state.
        return reportInterface.isTableActive("TRANS_MATCH_SUMMARY");
    }

    private boolean isMatchAnalysis() {
        return matchAnalysis;
    }
}
