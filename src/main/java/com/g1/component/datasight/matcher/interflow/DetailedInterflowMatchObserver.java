package com.g1.component.datasight.matcher.interflow;

import com.g1.component.datasight.matcher.AbstractDetailedMatchObserver;
import com.g1.component.matcher.Matcher;
import com.g1.component.util.reporting.IdSequence;
import com.g1.component.util.reporting.IdUtilities;
import com.g1.dcg.stage.ResourceBundle;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Writes the detailed interflow match report as CSV to the bundle.
 */
public class DetailedInterflowMatchObserver extends AbstractDetailedMatchObserver implements InterflowMatchObserver {

    private static final Log log = LogFactory.getLog(DetailedInterflowMatchObserver.class);

    /**
     * 
     * @param bundle The Interflow bundle being used in a particular transformation.
     * @param matcher The Matcher instance to listen to.
     * @param expressKeyField The express key field, or null to leave out the express key columns.
     */
    public DetailedInterflowMatchObserver(ResourceBundle bundle, Matcher matcher, String expressKeyField) {
        // The express key columns in the header and in each row depend on this field being null or
        // not, and both must agree.
        super(bundle, matcher);
        this.expressKeyField = expressKeyField;
        this.matchRecordIdSequence = IdUtilities.createBasicIdSequence();
    }

    /**
     * Writes the header to the report.
     */
    @Override
    public void transMatchStarted() {
        // Without a bundle there is nowhere to write, so no writer is created. The other callbacks
        // then return through isReportActive.
        if (bundle == null) {
            return;
        }
        OutputStreamWriter outputstream;
        try {
			outputstream = new OutputStreamWriter(bundle.createOutputStream("Detailed"), "UTF-8");
			reportWriter = new PrintWriter(outputstream, false);
	        writeReportHeader();
		} catch (IOException e) {
			 // On failure the report stays inactive, assuming isReportActive checks the writer.
			 log.error("Couldn't write to Detailed Match Report file.");
		}
    }

	/**
     * Writes the match analysis XML and closes the report.
     */
    @Override
    public void transMatchFinished() {
        if (!isReportActive()) {
            return;
        }
        matchAnalysisXMLCreate.createMatchAnalysisXML(ruleMetaData, stageOptions, bundle);
        // Closing flushes the writer, which was created without auto-flush.
        reportWriter.close();
    }

    /**
     * This increments the candidate group and matching record identifiers for the new match being started.
     * 
     * @param suspectRecord The suspect to being used to compare candidates to.
     * @param candidateGroup The candidate group identifier to use.
     */
    @Override
    public void candidateGroupStarted(Map suspectRecord, String candidateGroup) {
        if (!isReportActive()) {
            return;
        }
        // The suspect's candidate group is taken from the input sequence. Each new group advances
        // it by one.
        suspectRecord.put(COLUMN_INPUT_CANDIDATEGROUP, inputRecordIdSequence.currentId());
        inputRecordIdSequence.increment();
        // The suspect and its candidates share one match sequence. A suspect at 5 gives its
        // candidates 6, 7 and so on.
        suspectRecord.put(COLUMN_INPUT_MATCHRECORDIDSEQUENCE, matchRecordIdSequence.currentId());
        matchRecordIdSequence.increment();
    }

    /**
     * Writes the suspect record to the report.
     * 
     * @param suspect The suspect record being compared to the candidates.
     * @param candidateGroup The candidate group identifier (currently a sequence).
     */
    @Override
    public void writeSuspect(Map suspect, String candidateGroup) {
        if (!isReportActive()) {
            return;
        }
        writeReportRecord(suspect, candidateGroup, true, false);
    }

    /**
     * Clear the old scores etc. prior to a new match attempt.
     * 
     * @param candidate The candidate record about to be compared.
     */
    @Override
    public void candidateRecordMatchStarted(Map candidate) {
        if (!isReportActive()) {
            return;
        }
        // Per-candidate state is cleared so scores from the previous candidate never show up in
        // this row.
        currentCandidateScores.clear();
        currentCandidateIsMatch.clear();
        currentCandidateIsPresent.clear();
        currentCandidateIsIgnored.clear();
    }

    /**
     * Updates the global match record number for the next record to be compared and writes the candidate record to the
     * report.
     * 
     * @param candidate The candidate record being shown in the report.
     * @param candidateGroup The candidate group identifier (currently a sequence).
     * @param isExpressMatch Whether the candidate matched on the express key.
     */
    @Override
    public void candidateRecordMatchFinished(Map candidate, String candidateGroup, boolean isExpressMatch) {
        if (!isReportActive()) {
            return;
        }
        // Numbered when finished, after the suspect's number, so rows come out in the order they
        // are written.
        candidate.put(COLUMN_INPUT_MATCHRECORDIDSEQUENCE, matchRecordIdSequence.currentId());
        matchRecordIdSequence.increment();

        writeReportRecord(candidate, candidateGroup, false, isExpressMatch);
    }

    /**
     * Empty clean up method.
     * 
     * @param suspectRecord The suspect GR.
     */
    @Override
    public void candidateGroupFinished(Map suspectRecord) {
    }

    /**
     * Returns the applicability of this observer to the specified bundle.
     * 
     * @return boolean
     */
    @Override
    public boolean isObserverApplicable() {
        return bundle != null;
    }

    /**
     * The column order here must match writeReportRecord field for field.
     */
    private void writeReportHeader() {
        // write field names
        reportWriter.print("InputRecordNumber");
        reportWriter.print(',');
        reportWriter.print("MatchSequenceNumber");
        reportWriter.print(',');
        reportWriter.print("CollectionNumber");
        reportWriter.print(',');
        reportWriter.print("MatchGroup");
        reportWriter.print(',');
        reportWriter.print("CandidateGroup");
        reportWriter.print(',');
        reportWriter.print("MatchRecordType");

        // write express key columns, if an express key field is configured
        if (expressKeyField != null) {
            reportWriter.print(',');
            reportWriter.print("ExpressKey");
            reportWriter.print(',');
            reportWriter.print("IsExpressMatch");
        }

        for (String displayField : displayFields) {
            reportWriter.print(",RowField.");
            reportWriter.print(displayField);
        }

        reportWriter.print(',');
        reportWriter.print("MatchScore");

        reportWriter.print(',');
        reportWriter.print("HasDuplicates");
        reportWriter.println();
    }

    private void writeReportRecord(Map record, String matchGroup, boolean isSuspect, boolean isExpressMatch) {
        String outField;

        // input record ID
        reportWriter.print((String) record.get(COLUMN_INPUT_RECORD_ID));
        reportWriter.print(',');

        // match record sequence
        reportWriter.print(record.get(COLUMN_INPUT_MATCHRECORDIDSEQUENCE));
        reportWriter.print(',');

        //write Collection Number, attach 0 if empty or null)
        String collectionNumber = (String) record.get("CollectionNumber");
        // A null or empty collection number is written as 0.
        if (collectionNumber == null || collectionNumber.equals("")) {
        	reportWriter.print('0');
		} else {
        	reportWriter.print(collectionNumber);
		}
        reportWriter.print(',');
        
        //write Matchgroup.  if not present, we will just leave it blank
        if (matchGroup != null) {
        	// A null match group leaves an empty cell, so the columns stay aligned.
        	reportWriter.print(matchGroup);
		}
        reportWriter.print(',');

        // candidate match ID
        reportWriter.print(record.get(COLUMN_INPUT_CANDIDATEGROUP));
        reportWriter.print(',');

        // record type
        if(isSuspect) {
            reportWriter.print("Suspect");
        } else {
            reportWriter.print(record.get("MatchRecordType"));
        }

        // write express key fields, if configured
        if (expressKeyField != null) {
            reportWriter.print(',');
            reportWriter.print((String) record.get(expressKeyField));
            reportWriter.print(',');
            // leave is express match blank for suspect
            if (!isSuspect) {
                // The cell stays empty for the suspect, with Y or N for candidates only.
                reportWriter.print(isExpressMatch ? "Y" : "N");
            }
        }

        // input record data
        boolean isCommaPresent;
        for (String displayField : displayFields) {
            reportWriter.print(',');
            outField = (String) record.get(displayField);
            if (outField != null) {
                // Only values containing a comma are quoted. Embedded quotes are not escaped.
                // Values are trimmed.
                isCommaPresent = outField.indexOf(',') >= 0;
                if (isCommaPresent) {
                    reportWriter.print('"');
                }
                reportWriter.print(outField.trim());
                if (isCommaPresent) {
                    reportWriter.print('"');
                }
            }
        }
        reportWriter.print(',');

        // match score: written for candidates only, blank if missing, 0 if not a number
        if (!isSuspect) {
            try {
                String matchScore = (String) record.get("MatchScore");
                if (matchScore != null && !matchScore.equals("")) {
                    // A non-numeric score such as "abc" is written as 0.
                    Double score = new Double(matchScore);
                    reportWriter.print(scoreFormat.format(score));
                }
            } catch (NumberFormatException invalidNumber) {
                reportWriter.print("0");
            }
        }
        reportWriter.print(',');

        // write has Duplicates colummn
        reportWriter.print((String) record.get("HasDuplicates"));

        // close line off
        reportWriter.println();
    }

    @Override
    protected Object getColumnInputRecordId() {
        return COLUMN_INPUT_RECORD_ID;
    }

    // report fields
    private static final String COLUMN_INPUT_RECORD_ID = "InterflowMatchDetailReport_InputRecordId";
    private static final String COLUMN_INPUT_CANDIDATEGROUP = "InterflowMatchDetailReport_CandidateGroup";
    private static final String COLUMN_INPUT_MATCHRECORDIDSEQUENCE = "InterflowMatchDetailReport_MatchRecordIdSequence";

    private IdSequence matchRecordIdSequence;
    private String expressKeyField;
    
}
