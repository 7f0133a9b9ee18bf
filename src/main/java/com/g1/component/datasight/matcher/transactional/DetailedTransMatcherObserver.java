/*
 * Writes a detailed CSV match report into the stage's resource bundle while a transactional match
 * runs. transMatchStarted opens the "Detailed" output as UTF-8 and writes the header. Candidate
 * callbacks reset the inherited per-candidate score collections and then write one row per
 * candidate. Each suspect's row is written when its group finishes, after all of its candidates,
 * and transMatchFinished writes the match-analysis XML and closes the writer. The writer, the
 * display fields, the score format and the report-active check all come from
 * AbstractDetailedMatchObserver.
 */
package com.g1.component.datasight.matcher.transactional;

import com.g1.component.datasight.matcher.AbstractDetailedMatchObserver;
import com.g1.component.matcher.Matcher;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.ResourceBundle;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DetailedTransMatcherObserver extends AbstractDetailedMatchObserver implements TransMatcherObserver {

	private static final Log log = LogFactory.getLog(DetailedTransMatcherObserver.class);

	// Internal Columns
	private static final String COLUMN_INPUT_RECORD_ID = "TransMatchDetailReport_InputRecordId";

	// ctor

	public DetailedTransMatcherObserver(ResourceBundle bundle, Matcher matcher) {
		super(bundle, matcher);
	}

	// Public Interface

	public void transMatchStarted() {
		// Without a bundle no report is opened, matching isObserverApplicable returning false.
		if (bundle == null) {
			return;
		}
		try {
			OutputStreamWriter outputStream = new OutputStreamWriter(
					bundle.createOutputStream("Detailed"), "UTF-8");
			// Autoflush is off, so rows reach the stream as the buffer fills and in full on close
			// in transMatchFinished.
			reportWriter = new PrintWriter(outputStream, false);
			writeReportHeader();
		} catch (IOException e) {
			// The IOException itself is not logged, and the writer may stay unset, so no report is
			// produced.
			log.error("Couldn't write to Detailed Match Report file.");
		}
	}

	public void transMatchFinished() {
		if (!isReportActive()) {
			return;
		}
						
		// The analysis XML is written before the CSV writer is closed.
		matchAnalysisXMLCreate.createMatchAnalysisXML(ruleMetaData, stageOptions, bundle);
		reportWriter.close();
	}


	/**
	 * Nothing is written here, because the suspect row comes only after its candidates, in
	 * candidateGroupFinished.
	 */
	public void candidateGroupStarted(DataMap suspect) {
	}

	public void candidateRecordMatchStarted(DataMap candidate) {
		if (!isReportActive()) {
			return;
		}
		// pre-candidate
		currentCandidateScores.clear();
		currentCandidateIsMatch.clear();
		currentCandidateIsPresent.clear();
		currentCandidateIsIgnored.clear();
	}
	
	public void candidateRecordMatchFinished(DataMap candidate) {
		if (!isReportActive()) {
			return;
		}
		// post-candidate
		writeReportRecord(candidate, false);
	}

	public void candidateGroupFinished(DataMap suspect, boolean hasCandidates) {
		if (!isReportActive()) {
			return;
		}
		// post-suspect
		writeReportRecord(suspect, true);
	}

	public boolean isObserverApplicable() {
		return bundle != null;
	}

	// Private Interface

	private void writeReportHeader() {
		// Header columns must stay in the same order as the fields written by writeReportRecord.
		reportWriter.print("InputRecordNumber");
		reportWriter.print(',');
		reportWriter.print("CandidateGroup");
		reportWriter.print(',');
		reportWriter.print("MatchRecordType");
		// One column per display field, named with the prefix "RowField.", for example
		// "RowField.Name".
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

	/**
	 * Synchronized so that rows written from concurrent callbacks do not interleave within a line.
	 */
	private synchronized void writeReportRecord(DataMap record, boolean isSuspect) {
		reportWriter.print((String)record.get(COLUMN_INPUT_RECORD_ID));
		reportWriter.print(',');
		reportWriter.print(record.get("CandidateGroup"));
		reportWriter.print(',');
		reportWriter.print(record.get("MatchRecordType"));
		for (String displayField : displayFields) {
			reportWriter.print(',');
			String fieldValue = (String) record.get(displayField);
			// A value containing a comma is wrapped in double quotes, so Smith, John becomes
			// "Smith, John". A null value prints as the text null.
			boolean isCommaPresent = fieldValue != null && fieldValue.indexOf(',') >= 0;
			if (isCommaPresent) {
				reportWriter.print('"');
			}
			reportWriter.print(fieldValue);
			if (isCommaPresent) {
				reportWriter.print('"');
			}
		}
		reportWriter.print(',');
		// Suspect rows leave the score empty, giving two adjacent commas. For candidates a
		// MatchScore such as "87.5" is parsed to a Double and printed through scoreFormat.
		if (!isSuspect) {
			Double score = new Double(record.get("MatchScore").toString());
			reportWriter.print(scoreFormat.format(score));
		}
		reportWriter.print(',');
		reportWriter.print(record.get("HasDuplicates"));
		reportWriter.println();
	}

	@Override
	protected Object getColumnInputRecordId() {
		return COLUMN_INPUT_RECORD_ID;
	}
}
