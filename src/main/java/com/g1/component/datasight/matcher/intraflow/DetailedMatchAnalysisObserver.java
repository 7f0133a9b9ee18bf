/*
 * Writes a CSV detail report of an intraflow match run, driven by the matcher's lifecycle
 * callbacks. batchMatchStarted opens a UTF-8 "Detailed" output from the bundle and writes the
 * header. recordMatchingStarted stamps each record with an internal id and keys five per-record
 * maps by it. matchStarted then points the inherited current-candidate fields at the event's
 * second record's maps. A finish callback writes one row and drops that record's entries, and
 * batchMatchFinished builds the analysis XML, closes the writer and clears all maps.
 */
package com.g1.component.datasight.matcher.intraflow;

import com.g1.component.datasight.matcher.AbstractDetailedMatchObserver;
import com.g1.component.matcher.Matcher;
import com.g1.component.matcher.MatcherEvent;
import com.g1.component.matcher.RuleMetaData;
import com.g1.component.util.reporting.IdSequence;
import com.g1.component.util.reporting.IdUtilities;
import com.g1.dcg.stage.ResourceBundle;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DetailedMatchAnalysisObserver extends AbstractDetailedMatchObserver implements BatchMatchObserver {

	private static final Log log = LogFactory.getLog(DetailedMatchAnalysisObserver.class);

	/**
	 * Key under which records carry their input record number; it fills the first column and, for
	 * express duplicates, is read from the driver record.
	 */
	private static final String COLUMN_INPUT_RECORD_ID = "IntraflowMatchDetailReport_InputRecordId";

	/**
	 * Key this observer writes into each record to hold its internal id, which links the record to
	 * its entries in the five per-record maps.
	 */
	private static final String COLUMN_MATCH_RECORD_ID = "IntraflowMatchDetailReport_MatchRecordId";

	/**
	 * The current id is used and then incremented once per started record, so each record gets a
	 * distinct id.
	 */
	private IdSequence matchRecordIdSequence;

	/**
	 * Set by matchGroupStarted and printed in the MatchGroup column of every row written
	 * afterwards; null until the first group starts.
	 */
	private String currentMatchGroup = null;

	/**
	 * Per-record maps keyed by internal id: trimmed display values here, and below the score,
	 * match, presence and ignore data that matchStarted exposes through the inherited
	 * current-candidate fields.
	 */
	private Map<String, Map<Object, String>> fieldValues;

	private Map<String, Map<Object, Double>> scores;

	private Map<String, Map<RuleMetaData, String>> isMatch;

	private Map<String, Map<RuleMetaData, String>> isPresent;

	private Map<String, Map<RuleMetaData, String>> isIgnored;

	/**
	 * When non-null, the header and every row gain ExpressKey and ExpressKeyDriverRecord columns.
	 */
	private String expressKeyField;

	public DetailedMatchAnalysisObserver(ResourceBundle bundle, Matcher matcher, String expressKeyField) {
		super(bundle, matcher);

		this.expressKeyField = expressKeyField;

		fieldValues = new HashMap<String, Map<Object, String>>();
		scores = new HashMap<String, Map<Object, Double>>();
		isMatch = new HashMap<String, Map<RuleMetaData, String>>();
		isPresent = new HashMap<String, Map<RuleMetaData, String>>();
		isIgnored = new HashMap<String, Map<RuleMetaData, String>>();

		matchRecordIdSequence = IdUtilities.createBasicIdSequence();
	}

	@Override
	public void batchMatchStarted() {
		// With no bundle nothing is opened, and reportWriter is not set here.
		if (bundle == null) {
			return;
		}

		try {
			// Any IOException from opening or encoding setup is only logged, so the batch goes on
			// without a report.
			OutputStreamWriter outputStream = new OutputStreamWriter(bundle.createOutputStream("Detailed"), "UTF-8");
			// No autoflush: rows reach the stream as buffers fill or when batchMatchFinished
			// closes the writer.
			reportWriter = new PrintWriter(outputStream, false);

			writeReportHeader();
		} catch (IOException e) {
			log.error("Couldn't write to Detailed Match Report file.");
		}
	}

	@Override
	public void matchGroupStarted(String matchGroup) {
		currentMatchGroup = matchGroup;
	}

	@Override
	public void recordMatchingStarted(Map record) {
		if (!isReportActive()) {
			return;
		}

		// Assign an internal ID to the record.
		record.put(COLUMN_MATCH_RECORD_ID, matchRecordIdSequence.currentId());

		Map<Object, String> fieldValuesMap = new HashMap<Object, String>();

		fieldValues.put(matchRecordIdSequence.currentId(), fieldValuesMap);
		scores.put(matchRecordIdSequence.currentId(), new HashMap<Object, Double>());
		isMatch.put(matchRecordIdSequence.currentId(), new HashMap<RuleMetaData, String>());
		isPresent.put(matchRecordIdSequence.currentId(), new HashMap<RuleMetaData, String>());
		isIgnored.put(matchRecordIdSequence.currentId(), new HashMap<RuleMetaData, String>());

		storeReportFieldData(fieldValuesMap, record);

		// Advanced only after every use of currentId, so the stamped record and all five map keys
		// share one value.
		matchRecordIdSequence.increment();
	}

	/**
	 * Copies trimmed values of the display fields present in the record; a null or absent field is
	 * left out and later prints as "---".
	 */
	private void storeReportFieldData(Map<Object, String> destMap, Map srcMap) {
		for (String fieldKey : displayFields) {
			String srcFieldValue = (String) srcMap.get(fieldKey);
			if (srcFieldValue != null) {
				destMap.put(fieldKey, srcFieldValue.trim());
			}
		}
	}

	@Override
	public void recordMatchingFinished(Map record, boolean isSuspect) {
		if (!isReportActive()) {
			return;
		}

		// Ordinary records have no driver, so the driver column, when present, is empty.
		writeReportRecord(record, "");

		clearReportRecordInfo(record);
	}

	@Override
	public void expressDuplicateMatchingFinished(Map expressKeyDriver, Map duplicate) {
		if (!isReportActive()) {
			return;
		}

		// The duplicate's driver column holds the input record number of its express-key driver
		// record.
		writeReportRecord(duplicate, (String) expressKeyDriver.get(COLUMN_INPUT_RECORD_ID));

		clearReportRecordInfo(duplicate);
	}

	/**
	 * Run after each row so map entries do not pile up across records; the id comes from the key
	 * stamped at record start.
	 */
	private void clearReportRecordInfo(Map reportRecord) {
		String recordKey = (String) reportRecord.get(COLUMN_MATCH_RECORD_ID);

		fieldValues.remove(recordKey);
		scores.remove(recordKey);
		isMatch.remove(recordKey);
		isPresent.remove(recordKey);
		isIgnored.remove(recordKey);
	}

	/**
	 * Rows must follow this column order; each display field adds a column prefixed "RowField.",
	 * so a field Name gives RowField.Name.
	 */
	private void writeReportHeader() {
		reportWriter.print("InputRecordNumber");
		reportWriter.print(',');
		reportWriter.print("MatchSequenceNumber");
		reportWriter.print(',');
		reportWriter.print("MatchGroup");
		reportWriter.print(',');
		if (expressKeyField != null) {
			reportWriter.print("ExpressKey");
			reportWriter.print(',');
			reportWriter.print("ExpressKeyDriverRecord");
			reportWriter.print(',');
		}
		reportWriter.print("CollectionNumber");
		reportWriter.print(',');
		reportWriter.print("MatchRecordType");

		for (String displayField : displayFields) {
			reportWriter.print(",RowField.");
			reportWriter.print(displayField);
		}

		reportWriter.print(',');
		reportWriter.print("MatchScore");
		reportWriter.println();
	}

	/**
	 * Builds one row in header order; display values come from the snapshot taken at record start,
	 * not from the record's current values.
	 */
	private void writeReportRecord(Map record, String driverId) {

		String recordKey = (String) record.get(COLUMN_MATCH_RECORD_ID);

		Map<Object, String> fieldValuesMap = fieldValues.get(recordKey);

		reportWriter.print((String) record.get(COLUMN_INPUT_RECORD_ID));
		reportWriter.print(',');
		reportWriter.print(recordKey);
		reportWriter.print(',');
		reportWriter.print(currentMatchGroup);
		reportWriter.print(',');
		if (expressKeyField != null) {
			reportWriter.print((String) record.get(expressKeyField));
			reportWriter.print(',');
			reportWriter.print(driverId);
			reportWriter.print(',');
		}
		reportWriter.print(((String) record.get("CollectionNumber")));
		reportWriter.print(',');
		reportWriter.print((String) record.get("MatchRecordType"));

		for (String displayField : displayFields) {
			reportWriter.print(',');

			// Values are CSV-escaped, so a value holding a comma or quote stays in one column.
			String fieldValue = fieldValuesMap.get(displayField);
			if(fieldValue != null) {
				reportWriter.print(StringEscapeUtils.escapeCsv(fieldValue));
			}else {
				reportWriter.print("---");
			}
		}

		reportWriter.print(',');
		// Suspect rows leave MatchScore empty; other rows parse the score from its string form, so
		// string or numeric values both work.
		if (!record.get("MatchRecordType").toString().equalsIgnoreCase("Suspect")) {
			Double score = new Double(record.get("MatchScore").toString());
			reportWriter.print(scoreFormat.format(score));	
		}
		reportWriter.println();
	}

	@Override
	public void batchMatchFinished() {
		if (!isReportActive()) {
			return;
		}

		// Maps are cleared after closing so entries of records that never finished do not carry
		// into another batch.
		matchAnalysisXMLCreate.createMatchAnalysisXML(ruleMetaData, stageOptions, bundle);

		reportWriter.close();

		fieldValues.clear();
		scores.clear();
		isMatch.clear();
		isPresent.clear();
		isIgnored.clear();
	}

	@Override
	public void matchStarted(MatcherEvent matcherEvent) {
		if (!isReportActive()) {
			return;
		}

		// Looks up the second record's maps by its internal id; a record never started yields null
		// fields.
		currentCandidateScores = scores.get(matcherEvent.getRecord2().get(COLUMN_MATCH_RECORD_ID));
		currentCandidateIsMatch = isMatch.get(matcherEvent.getRecord2().get(COLUMN_MATCH_RECORD_ID));
		currentCandidateIsPresent = isPresent.get(matcherEvent.getRecord2().get(COLUMN_MATCH_RECORD_ID));
		currentCandidateIsIgnored = isIgnored.get(matcherEvent.getRecord2().get(COLUMN_MATCH_RECORD_ID));
	}

	/**
	 * Lets the superclass read input record ids under this report's key.
	 */
	@Override
	protected Object getColumnInputRecordId() {
		return COLUMN_INPUT_RECORD_ID;
	}

}
