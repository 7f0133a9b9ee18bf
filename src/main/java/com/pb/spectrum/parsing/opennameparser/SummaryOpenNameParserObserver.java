/*
 * Collects summary statistics about parsed names and stores them as one row in the
 * OPEN_NAME_PARSER_SUMMARY report table when the session finishes. Each callback first checks that
 * this table is active and otherwise does nothing. For each input record it counts inputs and
 * blank names. For each output list it decides whether the output is a single firm record, a
 * personal-name result (one flat record or several separated records) or neither, and updates the
 * matching counters. Every counted name feeds its score into a running minimum, maximum, average
 * and one of six score ranges.
 */
package com.pb.spectrum.parsing.opennameparser;

import com.g1.component.util.reporting.IntAverager;
import com.g1.component.util.reporting.ScoreRange;
import com.g1.dcg.stage.Report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Summary metrics observer for the open name parser.
 */
public class SummaryOpenNameParserObserver implements OpenNameParserObserver {

	/**
	 * Every callback checks this table through isReportActive, and the finished row is stored
	 * under it.
	 */
	private static final String TABLE_OPEN_NAME_PARSER_SUMMARY = "OPEN_NAME_PARSER_SUMMARY";

	// common stats
	private static final String COLUMN_INPUT_NAME_COUNT = "INPUT_NAME_COUNT";
	private static final String COLUMN_OUTPUT_NAME_COUNT = "OUTPUT_NAME_COUNT";
	private static final String COLUMN_EMPTY_NAME_COUNT = "EMPTY_NAME_COUNT";

	// the fields below are personal-name specific
	private static final String COLUMN_ENTITY_TYPE_PERSONAL = "PERSONAL";
	private static final String COLUMN_INPUT_PERSONAL_NAME_COUNT = "INPUT_PN_COUNT";
	private static final String COLUMN_OUTPUT_PERSONAL_NAME_COUNT = "OUTPUT_PN_COUNT";
	private static final String COLUMN_CONJOINED_PERSONAL_NAME_COUNT = "CONJOINED_PN_COUNT";		
	private static final String COLUMN_COMPOUND_FIRST_NAME_COUNT = "COMP_FIRST_NAME_COUNT";
	private static final String COLUMN_PERSONAL_NAME_WITH_TITLE_COUNT = "PN_WITH_TITLE_COUNT";
	private static final String COLUMN_PERSONAL_NAME_WITH_MATURITY_SUFFIX_COUNT = "PN_WITH_MAT_SUFFIX_COUNT";	
	private static final String COLUMN_PERSONAL_NAME_WITH_GENERAL_SUFFIX_COUNT = "PN_WITH_GEN_SUFFIX_COUNT";	
	private static final String COLUMN_PERSONAL_NAME_WITH_ACCOUNT_DESC_COUNT = "PN_WITH_ACCT_DESC_COUNT";
	
	// the fields below are firm-name specific
	private static final String COLUMN_INPUT_FIRM_NAME_COUNT = "INPUT_FN_COUNT";
	private static final String COLUMN_OUTPUT_FIRM_NAME_COUNT = "OUTPUT_FN_COUNT";
	private static final String COLUMN_FIRM_NAME_WITH_SUFFIX_COUNT = "FN_WITH_SUFFIX_COUNT";
	private static final String COLUMN_FIRM_NAME_WITH_ACCOUNT_DESC_COUNT = "FN_WITH_ACCT_DESC_COUNT";
	
	// name score summary values
	private static final String COLUMN_MIN_NAME_SCORE = "MIN_NAME_SCORE";
	private static final String COLUMN_MAX_NAME_SCORE = "MAX_NAME_SCORE";
	private static final String COLUMN_AVG_NAME_SCORE = "AVG_NAME_SCORE";
	
	// name score ranges
	private static final String COLUMN_SCORE_RANGE_00_15 = "SCORE_RANGE_00_15";
	private static final String COLUMN_SCORE_RANGE_16_30 = "SCORE_RANGE_16_30";
	private static final String COLUMN_SCORE_RANGE_31_45 = "SCORE_RANGE_31_45";
	private static final String COLUMN_SCORE_RANGE_46_60 = "SCORE_RANGE_46_60";
	private static final String COLUMN_SCORE_RANGE_61_75 = "SCORE_RANGE_61_75";	
	private static final String COLUMN_SCORE_RANGE_76_100 = "SCORE_RANGE_76_100";
	
	// additional name type, culture and firm conjunction DBA stats
	private static final String COLUMN_ENTITY_TYPE_FIRM = "FIRM";
	private static final String CONJOINED_PN_COUNT_2N = "CONJOINED_PN_COUNT_2N";
	private static final String CONJOINED_PN_COUNT_3N = "CONJOINED_PN_COUNT_3N";
	private static final String REVERSE_ORDER_COUNT = "REVERSE_ORDER_COUNT";
	private static final String CULTURE_COUNT_GERMAN = "CULTURE_COUNT_GERMAN";
	private static final String CULTURE_COUNT_SPANISH = "CULTURE_COUNT_SPANISH";
	private static final String CULTURE_COUNT_JAPANESE = "CULTURE_COUNT_JAPANESE";
	private static final String CULTURE_COUNT_GLOBAL = "CULTURE_COUNT_GLOBAL";
	private static final String FIRM_CONJUNCTION_DBA_COUNT = "FIRM_CONJUNCTION_DBA_COUNT";
	
	/**
	 * These codes are compared ignoring case in handleAdditionalFieldsOutputRecord; any other
	 * non-null code counts toward the global culture total.
	 */
	private static final String CULTURE_CODE_GERMAN = "de";
	private static final String CULTURE_CODE_SPANISH = "es";
	private static final String CULTURE_CODE_JAPANESE = "ja";
	
	// counters for specific types of names
	private long totalCojoined2Names = 0;
	private long totalCojoined3Names = 0;
	private long totalReverseOrderNames = 0;
	private long totalRecordsGermanCulture = 0;
	private long totalRecordsSpanishCulture = 0;
	private long totalRecordsJapaneseCulture = 0;
	private long totalRecordsGlobalCulture = 0;
	private long totalFirmConjunctionDba = 0;
	
	// total common stats
	private long totalInputRecords = 0;
	private long totalOutputRecords = 0;
	private long totalEmptyRecords = 0;
	
	// total personal-name specific stats
	private long totalInputPersonalNameRecords = 0;
	private long totalOutputPersonalNameRecords = 0;
	private long totalConjoinedPersonalNameRecords = 0;
	private long totalPersonalNameRecordsWithCompoundFirstName = 0;
	private long totalPersonalNameRecordsWithTitle = 0;
	private long totalPersonalNameRecordsWithMaturitySuffix = 0;
	private long totalPersonalNameRecordsWithGeneralSuffix = 0;
	private long totalPersonalNameRecordsWithAccountDescription = 0;
	
	// total firm-name specific stats
	private long totalInputFirmNameRecords = 0;
	private long totalOutputFirmNameRecords = 0;
	private long totalFirmNameRecordsWithSuffix = 0;
	private long totalFirmNameRecordsWithAccountDescription = 0;
		
	private int minNameScore;
	private int maxNameScore;
	// true once the first name score has been processed
	private boolean nameScoreSeen = false;
	private IntAverager nameScoreAverager;
	
	/**
	 * Filled once in the constructor in ascending order, and assignNameScoreToRange relies on that
	 * order because it stops at the first range that accepts a score.
	 */
	private Collection<ScoreRange> scoreRanges;;
	
	private Report reportInterface;

	/**
	 * Constructor
	 * 
	 * @param report
	 *            Report interface
	 */
	public SummaryOpenNameParserObserver(Report report) {
		this.reportInterface = report;
		this.minNameScore = 0;
		this.maxNameScore = 0;
		this.nameScoreAverager = new IntAverager();
		this.scoreRanges = new ArrayList<ScoreRange>();
		// Each range name doubles as the report column key written in nameParsingSessionFinished.
		this.scoreRanges.add(new ScoreRange(COLUMN_SCORE_RANGE_00_15, 0,15));
		this.scoreRanges.add(new ScoreRange(COLUMN_SCORE_RANGE_16_30, 16, 30));
		this.scoreRanges.add(new ScoreRange(COLUMN_SCORE_RANGE_31_45, 31, 45));
		this.scoreRanges.add(new ScoreRange(COLUMN_SCORE_RANGE_46_60, 46, 60));
		this.scoreRanges.add(new ScoreRange(COLUMN_SCORE_RANGE_61_75, 61, 75));
		this.scoreRanges.add(new ScoreRange(COLUMN_SCORE_RANGE_76_100, 76, 100));
	}

	@Override
	public void nameParsingSessionStarted() {
		// no implementation required here
	}

	@Override
	public void nameParsingStarted(Map inputRecord) {
		// When the summary table is inactive nothing is counted, so the totals stay zero and
		// nameParsingSessionFinished stores nothing.
		if (!isReportActive()){
			return;
		}

		totalInputRecords += 1;
		// A missing Name field counts as an input but not as empty; only a present value that is
		// blank after trimming, such as three spaces, counts as empty. The value must be a String
		// for the cast to succeed.
		if (inputRecord.get("Name") != null
				&& ((String) inputRecord.get("Name")).trim().length() == 0) {
			totalEmptyRecords += 1;
		}
	}

	@Override
	public void nameParsingFinished(Map inputRecord, List outputRecords) {
		if (!isReportActive()){
			return;
		}
		
		// Input records that produced no output record leave every output counter unchanged.
		if (outputRecords.isEmpty()) {
			return;
		}
		
		// Firm is tried first: a single record flagged IsFirm with a NameScore wins, so a record
		// flagged both firm and personal counts as a firm input. Only when that fails is the list
		// tried as personal names.
		boolean handled = handleFirmNameOutputRecords(outputRecords);
		if (handled) {
			totalInputFirmNameRecords += 1;
		} else {
			handled = handlePersonalNameOutputRecords(outputRecords);
			if (handled) {
				totalInputPersonalNameRecords += 1;
			} else if (!outputRecords.isEmpty()) {
				// Reached when the output is not taken as a firm and its first record is not flagged
				// personal. It counts as an output but under no name type.
				totalOutputRecords += 1;
			}
		}
	}

	@Override
	public void nameParsingSessionFinished() {	
		
		if (!isReportActive()){
			return;
		}
		
		// Every counter goes into one map keyed by column name, plus one entry per score range,
		// and is stored as a single row.
		Map<String, Number> values = new HashMap<String, Number>();
		
		values.put(COLUMN_INPUT_NAME_COUNT, totalInputRecords);
		values.put(COLUMN_EMPTY_NAME_COUNT, totalEmptyRecords);
		values.put(COLUMN_OUTPUT_NAME_COUNT, totalOutputRecords);
		values.put(COLUMN_INPUT_PERSONAL_NAME_COUNT, totalInputPersonalNameRecords);
		values.put(COLUMN_OUTPUT_PERSONAL_NAME_COUNT, totalOutputPersonalNameRecords);
		values.put(COLUMN_CONJOINED_PERSONAL_NAME_COUNT, totalConjoinedPersonalNameRecords);
		values.put(COLUMN_PERSONAL_NAME_WITH_TITLE_COUNT, totalPersonalNameRecordsWithTitle);
		values.put(COLUMN_COMPOUND_FIRST_NAME_COUNT, totalPersonalNameRecordsWithCompoundFirstName);
		values.put(COLUMN_PERSONAL_NAME_WITH_MATURITY_SUFFIX_COUNT, totalPersonalNameRecordsWithMaturitySuffix);
		values.put(COLUMN_PERSONAL_NAME_WITH_GENERAL_SUFFIX_COUNT, totalPersonalNameRecordsWithGeneralSuffix);
		values.put(COLUMN_PERSONAL_NAME_WITH_ACCOUNT_DESC_COUNT, totalPersonalNameRecordsWithAccountDescription);
		values.put(COLUMN_INPUT_FIRM_NAME_COUNT, totalInputFirmNameRecords);
		values.put(COLUMN_OUTPUT_FIRM_NAME_COUNT, totalOutputFirmNameRecords);
		values.put(COLUMN_FIRM_NAME_WITH_SUFFIX_COUNT, totalFirmNameRecordsWithSuffix);
		values.put(COLUMN_FIRM_NAME_WITH_ACCOUNT_DESC_COUNT, totalFirmNameRecordsWithAccountDescription);
		values.put(COLUMN_MIN_NAME_SCORE, this.minNameScore);
		values.put(COLUMN_MAX_NAME_SCORE, this.maxNameScore);
		values.put(COLUMN_AVG_NAME_SCORE, this.nameScoreAverager.computeAverage());
		values.put(CONJOINED_PN_COUNT_2N, totalCojoined2Names);
		values.put(CONJOINED_PN_COUNT_3N, totalCojoined3Names);
		values.put(REVERSE_ORDER_COUNT, totalReverseOrderNames);
		values.put(CULTURE_COUNT_GERMAN, totalRecordsGermanCulture);
		values.put(CULTURE_COUNT_SPANISH, totalRecordsSpanishCulture);
		values.put(CULTURE_COUNT_JAPANESE, totalRecordsJapaneseCulture);
		values.put(CULTURE_COUNT_GLOBAL, totalRecordsGlobalCulture);
		values.put(FIRM_CONJUNCTION_DBA_COUNT, totalFirmConjunctionDba);
		
		for (ScoreRange range : scoreRanges){
			values.put(range.getName(), range.getCount());
		}
		this.reportInterface.storeData(TABLE_OPEN_NAME_PARSER_SUMMARY, values);
	}

	private boolean handleFirmNameOutputRecords(List outputRecords){
		
		// Only a list of exactly one record can be a firm. A firm record without an Integer
		// NameScore returns false and falls through to the personal check.
		if (outputRecords.isEmpty() || outputRecords.size() > 1){
			return false;
		}
		
		Map outputRecord = (Map)outputRecords.get(0);
		if (outputRecord.get("IsFirm") != null 
			&& ((Boolean)outputRecord.get("IsFirm"))){
			CharSequence firmSuffix = (CharSequence)outputRecord.get("FirmSuffix");
			CharSequence accountDescription = (CharSequence)outputRecord.get("AccountDescription");
			Integer nameScore = (Integer)outputRecord.get("NameScore");
			if (nameScore == null){
				return false;
			}
			
			// The output counters move only after the score check passes, so a rejected record
			// leaves no partial counts.
			totalOutputRecords += 1;
			totalOutputFirmNameRecords += 1;
			
			if ((firmSuffix != null) && (firmSuffix.length() > 0)){
				this.totalFirmNameRecordsWithSuffix += 1;
			}				
			if ((accountDescription != null) && (accountDescription.length() > 0)){
				this.totalFirmNameRecordsWithAccountDescription += 1;
			}
			
			handleAdditionalFieldsOutputRecord(outputRecord);
			processNameScore(nameScore);
			return true;				
		} 
		return false;	
	}

	/**
	 * The classification rests on the first record's IsPersonal flag. The list size then chooses
	 * between separated records and one flat record that may hold several names.
	 */
	private boolean handlePersonalNameOutputRecords(List outputRecords){
		if (outputRecords.isEmpty()){
			return false;
		}
		
		Map outputRecord = (Map)outputRecords.get(0);
		if (outputRecord.get("IsPersonal") != null 
			&& ((Boolean)outputRecord.get("IsPersonal"))){
			if (outputRecords.size() > 1){
				handleSeparatedConjoinedNames(outputRecords);
			} else {
				handleSingleOutputNameRecord(outputRecord);
			}
			return true;
		} 
		return false;			
	}
	
	/**
	 * Shared by the firm and personal paths and called once per counted record, so in the
	 * separated path each record adds to the reverse-order, DBA and culture totals.
	 */
	private void handleAdditionalFieldsOutputRecord(Map outputRecord){
		if (outputRecord.get("IsReverseOrder") != null
				&& ((Boolean)outputRecord.get("IsReverseOrder"))){
			this.totalReverseOrderNames += 1;
		}
		
		// A record flagged both firm and personal counts as a firm conjunction DBA name.
		if (outputRecord.get("IsFirm") != null 
			&& outputRecord.get("IsPersonal") != null
			&& ((Boolean)outputRecord.get("IsFirm"))
			&& ((Boolean)outputRecord.get("IsPersonal"))){
			this.totalFirmConjunctionDba += 1;
		}
		
		// A record without a culture code counts toward no culture.
		if (outputRecord.get("CultureCodeUsedToParse") != null){
			String cultureCode = (String)outputRecord.get("CultureCodeUsedToParse");
			if (CULTURE_CODE_GERMAN.equalsIgnoreCase(cultureCode)){
				this.totalRecordsGermanCulture += 1;
			} else if (CULTURE_CODE_SPANISH.equalsIgnoreCase(cultureCode)){
				this.totalRecordsSpanishCulture += 1;
			} else if (CULTURE_CODE_JAPANESE.equalsIgnoreCase(cultureCode)){
				this.totalRecordsJapaneseCulture += 1;
			} else {
				this.totalRecordsGlobalCulture += 1;
			}
		}
	}
	
	private void handleSeparatedConjoinedNames(List outputRecords){
		for (Object record : outputRecords){
			Map outputRecord = (Map)record;
			Integer nameScore = (Integer)outputRecord.get("NameScore");
			CharSequence titleOfRespect = (CharSequence)outputRecord.get("TitleOfRespect");
			String firstName = (String)outputRecord.get("FirstName");
			CharSequence maturitySuffix = (CharSequence)outputRecord.get("MaturitySuffix");
			CharSequence generalSuffix = (CharSequence)outputRecord.get("GeneralSuffix");
			CharSequence accountDescription = (CharSequence)outputRecord.get("AccountDescription");
			
			// A record missing any of these four fields is skipped entirely, adding to no counter
			// and no score.
			if (firstName == null
				|| maturitySuffix == null
				|| generalSuffix == null
				|| accountDescription == null){
				continue;
			}
			
			if (titleOfRespect.length() > 0){
				this.totalPersonalNameRecordsWithTitle += 1;
			}
					
			if (hasMultipleWords(firstName)){
				this.totalPersonalNameRecordsWithCompoundFirstName += 1;
			}
			
			if (maturitySuffix.length() > 0){
				this.totalPersonalNameRecordsWithMaturitySuffix += 1;
			}
					
			if (generalSuffix.length() > 0){
				this.totalPersonalNameRecordsWithGeneralSuffix += 1;
			}
			
			if (accountDescription.length() > 0){
				this.totalPersonalNameRecordsWithAccountDescription += 1;
			}
					
			handleAdditionalFieldsOutputRecord(outputRecord);
			// Each separated record counts as one conjoined personal name, so a list of two
			// records adds two to the output and conjoined totals and feeds two scores.
			personalNameFound(nameScore, true);			
		}
	}

	
	private void handleSingleOutputNameRecord(Map outputRecord){
		Integer nameScore = (Integer)outputRecord.get("NameScore");
		CharSequence accountDescription = (CharSequence)outputRecord.get("AccountDescription");
		
		if (nameScore == null){
			return;
		}
				
		if ((accountDescription != null) && (accountDescription.length() > 0)){
			this.totalPersonalNameRecordsWithAccountDescription += 1;
		}
		
		// A flat record carries extra names in numbered fields such as LastName2; see
		// getNumberOfNameFields.
		int nameFieldsCount = getNumberOfNameFields(outputRecord);	
		switch (nameFieldsCount) {
		case 1:
			personalNameFound(nameScore, false);
			break;
		// Example: a record with LastName2 and score 70 adds 2 outputs and 2 conjoined names,
		// feeds 70 into the score statistics twice and adds 1 to the two-name conjoined total.
		case 2:
			personalNameFound(nameScore, true);
			personalNameFound(nameScore, true);
			
			handleConjoinedNames(nameFieldsCount, true);
			break;
		case 3:
			personalNameFound(nameScore, true);
			personalNameFound(nameScore, true);
			personalNameFound(nameScore, true);
			
			handleConjoinedNames(nameFieldsCount, true);
			break;
		// getNumberOfNameFields returns only 1, 2 or 3, so this case is not reached.
		default:
			break;
		}
		
		// title check
		if (checkExistenceInFlatPersonalName("TitleOfRespect",outputRecord, nameFieldsCount)) this.totalPersonalNameRecordsWithTitle += 1;
		// maturity suffix check
		if (checkExistenceInFlatPersonalName("MaturitySuffix",outputRecord, nameFieldsCount)) this.totalPersonalNameRecordsWithMaturitySuffix += 1;
		// general suffix check
		if (checkExistenceInFlatPersonalName("GeneralSuffix", outputRecord, nameFieldsCount)) this.totalPersonalNameRecordsWithGeneralSuffix += 1;						
		
		handleAdditionalFieldsOutputRecord(outputRecord);		
		checkForCompoundFirstNamesInFlatPersonalName(outputRecord, nameFieldsCount);
	}
	
	private void handleConjoinedNames(int numberOfNameFields, boolean isPersonal){
		if ((numberOfNameFields == 3) && isPersonal){
			this.totalCojoined3Names += 1;
		}
		if ((numberOfNameFields == 2) && isPersonal){
			this.totalCojoined2Names += 1;
		}
	}
	
	/**
	 * Example: with nameFieldsCount 2 and fieldName TitleOfRespect, the result is true if
	 * TitleOfRespect or TitleOfRespect2 is non-blank. With count 3, only TitleOfRespect and
	 * TitleOfRespect3 are checked. The caller adds at most one per record, however many names
	 * carry the field.
	 */
	private boolean checkExistenceInFlatPersonalName(String fieldName, Map record, int nameFieldsCount){
		boolean hasField = checkFieldNonBlank(record, fieldName);
		if ((nameFieldsCount == 2) && checkFieldNonBlank(record, getFlattenedConjoinedNameField(fieldName, 2)) ){
			 hasField = true;
		}
		if ((nameFieldsCount == 3) &&  checkFieldNonBlank(record, getFlattenedConjoinedNameField(fieldName, 3)) ){
			 hasField = true;
		}
		return hasField;
	}
	
	/**
	 * The value is cast to CharSequence, so the field must hold text or null.
	 */
	private boolean checkFieldNonBlank(Map record, String fieldName){
		CharSequence fieldValue = (CharSequence)record.get(fieldName);
		return ((fieldValue != null) && (fieldValue.length() > 0));	
	}
	
	private void checkForCompoundFirstNamesInFlatPersonalName(Map record, int nameFieldsCount){
		String firstNameIndex2 = getFlattenedConjoinedNameField("FirstName", 2);
		String firstNameIndex3 = getFlattenedConjoinedNameField("FirstName", 3);
		
		// Unlike the title and suffix checks, each name with a multi-word first name adds its own
		// count, so one record can add up to two.
		if (hasMultipleWords((String)record.get("FirstName"))){
			this.totalPersonalNameRecordsWithCompoundFirstName += 1;
		}
		
		if ((nameFieldsCount == 2) && hasMultipleWords((String)record.get(firstNameIndex2))){
			this.totalPersonalNameRecordsWithCompoundFirstName += 1;
			this.totalCojoined2Names += 1;
		}
		if ((nameFieldsCount == 3) && hasMultipleWords((String)record.get(firstNameIndex3))){
			this.totalPersonalNameRecordsWithCompoundFirstName += 1;
			this.totalCojoined3Names += 1;
		}
		
	}
	
	/**
	 * Every counted personal name goes through here, which keeps the output totals and the score
	 * statistics in step.
	 */
	private void personalNameFound(int nameScore, boolean isConjoined){
		if (isConjoined){
			this.totalConjoinedPersonalNameRecords += 1;
		}
		this.totalOutputRecords += 1;
		this.totalOutputPersonalNameRecords += 1;
		processNameScore(nameScore); 
	}	
	
	private void assignNameScoreToRange(int nameScore){
		for (ScoreRange scoreRange : this.scoreRanges){
			if (scoreRange.accept(nameScore)){
				break;
			}
		}
	}
	
	/**
	 * A single space anywhere makes a name compound, as in "Mary Ann"; a null name is not
	 * compound.
	 */
	private boolean hasMultipleWords(String name){
		return ((name != null) && (name.indexOf(" ") >= 0));
	}
	
	/**
	 * The first score sets the minimum outright because the field starts at 0. For example, scores
	 * 40 then 25 give a minimum of 25 and a maximum of 40. Each score is also added to the
	 * averager and offered to the ranges.
	 */
	private void processNameScore(int nameScore){		
		if (this.nameScoreSeen){
			this.minNameScore = Math.min(nameScore, this.minNameScore);
		} else {			
			this.minNameScore = nameScore;
		}
		this.nameScoreSeen = true;
		this.maxNameScore = Math.max(nameScore, this.maxNameScore);
		this.nameScoreAverager.addValue(nameScore);
		
		assignNameScoreToRange(nameScore);
	}
	
	/**
	 * Appends the count to the base field name; for example, FirstName and 2 give FirstName2, the
	 * field that holds a conjoined name in a flat record.
	 */
	private String getFlattenedConjoinedNameField(String baseName, int nameCount){
		StringBuilder builder = new StringBuilder();
		builder.append(baseName);
		builder.append(nameCount);
		return builder.toString();
	}
	
	/**
	 * Checks if table name to which report is written is active.
	 * 
	 * @return true if table is active, false otherwise.
	 */
	private boolean isReportActive() {
		return this.reportInterface.isTableActive(TABLE_OPEN_NAME_PARSER_SUMMARY);
	}
	
	/**
	 * The highest-numbered LastName present decides the count: a non-null LastName3 gives 3 even
	 * without LastName2, LastName2 gives 2, and otherwise the count is 1. Presence is tested, not
	 * content.
	 */
	private int getNumberOfNameFields(Map outputRecord){
		int numberOfNameFields = 1;
		
		if (outputRecord.get(getFlattenedConjoinedNameField("LastName", 3)) != null){
			numberOfNameFields = 3;
		} else if (outputRecord.get(getFlattenedConjoinedNameField("LastName", 2)) != null){
			numberOfNameFields = 2;
		}		
		return numberOfNameFields;
	}
}
