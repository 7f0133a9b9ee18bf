/*
 * Collects name-parsing statistics and stores them as one row of the NAME_PARSER_SUMMARY report
 * table when a session finishes. Before parsing, each input record adds to the input and
 * empty-name counts. After parsing, the output list is tried as a firm name, then as a personal
 * name, then as unknown, and the matching counters are updated. Every counted output name's score
 * goes through processNameScore, which updates the min, the max, the averager and the score
 * ranges. The counters are never reset, so an instance reused across sessions keeps accumulating.
 */
package com.g1.component.datasight.parsers.name.stage;

import com.g1.component.util.reporting.IntAverager;
import com.g1.component.util.reporting.ScoreRange;
import com.g1.dcg.stage.Report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class implements the {@link NameParserObserver} interface
 * and generates the NAME_PARSER_SUMMARY report.
 * @see NameParserStage
 */
public class SummaryNameParserObserver implements NameParserObserver
{
	private static final String TABLE_NAME_PARSER_SUMMARY = "NAME_PARSER_SUMMARY";
	private static final String COLUMN_INPUT_NAME_COUNT = "INPUT_NAME_COUNT";
	private static final String COLUMN_OUTPUT_NAME_COUNT = "OUTPUT_NAME_COUNT";
	private static final String COLUMN_EMPTY_NAME_COUNT = "EMPTY_NAME_COUNT";
	private static final String COLUMN_INPUT_PERSONAL_NAME_COUNT = "INPUT_PN_COUNT";
	private static final String COLUMN_OUTPUT_PERSONAL_NAME_COUNT = "OUTPUT_PN_COUNT";
	private static final String COLUMN_CONJOINED_PERSONAL_NAME_COUNT = "CONJOINED_PN_COUNT";
	private static final String COLUMN_COMPOUND_FIRST_NAME_COUNT = "COMP_FIRST_NAME_COUNT";
	private static final String COLUMN_PERSONAL_NAME_WITH_TITLE_COUNT = "PN_WITH_TITLE_COUNT";
	private static final String COLUMN_PERSONAL_NAME_WITH_MATURITY_SUFFIX_COUNT = "PN_WITH_MAT_SUFFIX_COUNT";
	private static final String COLUMN_PERSONAL_NAME_WITH_GENERAL_SUFFIX_COUNT = "PN_WITH_GEN_SUFFIX_COUNT";
	private static final String COLUMN_PERSONAL_NAME_WITH_ACCOUNT_DESC_COUNT = "PN_WITH_ACCT_DESC_COUNT";
	private static final String COLUMN_INPUT_FIRM_NAME_COUNT = "INPUT_FN_COUNT";
	private static final String COLUMN_OUTPUT_FIRM_NAME_COUNT = "OUTPUT_FN_COUNT";
	private static final String COLUMN_FIRM_NAME_WITH_SUFFIX_COUNT = "FN_WITH_SUFFIX_COUNT";
	private static final String COLUMN_FIRM_NAME_WITH_ACCOUNT_DESC_COUNT = "FN_WITH_ACCT_DESC_COUNT";
	private static final String COLUMN_MIN_NAME_SCORE = "MIN_NAME_SCORE";
	private static final String COLUMN_MAX_NAME_SCORE = "MAX_NAME_SCORE";
	private static final String COLUMN_AVG_NAME_SCORE = "AVG_NAME_SCORE";
	private static final String COLUMN_SCORE_RANGE_00_15 = "SCORE_RANGE_00_15";
	private static final String COLUMN_SCORE_RANGE_16_30 = "SCORE_RANGE_16_30";
	private static final String COLUMN_SCORE_RANGE_31_45 = "SCORE_RANGE_31_45";
	private static final String COLUMN_SCORE_RANGE_46_60 = "SCORE_RANGE_46_60";
	private static final String COLUMN_SCORE_RANGE_61_75 = "SCORE_RANGE_61_75";
	private static final String COLUMN_SCORE_RANGE_76_100 = "SCORE_RANGE_76_100";

	// member variables for the statistics to be collected & reported
	private long totalInputRecords = 0;
	private long totalOutputRecords = 0;
	private long totalEmptyRecords = 0;
	private long totalInputPersonalNameRecords = 0;
	private long totalOutputPersonalNameRecords = 0;
	private long totalConjoinedPersonalNameRecords = 0;
	private long totalPersonalNameRecordsWithCompoundFirstName = 0;
	private long totalPersonalNameRecordsWithTitle = 0;
	private long totalPersonalNameRecordsWithMaturitySuffix = 0;
	private long totalPersonalNameRecordsWithGeneralSuffix = 0;
	private long totalPersonalNameRecordsWithAccountDescription = 0;
	private long totalInputFirmNameRecords = 0;
	private long totalOutputFirmNameRecords = 0;
	private long totalFirmNameRecordsWithSuffix = 0;
	private long totalFirmNameRecordsWithAccountDescription = 0;
	/**
	 * Stays 0 until a score arrives. processNameScore uses the averager's count to spot the first
	 * score, so the minimum is not pinned at 0.
	 */
	private int minNameScore;
	/**
	 * Starts at 0 and only grows through Math.max. With no scores, the report shows 0 for both min
	 * and max.
	 */
	private int maxNameScore;
	private IntAverager nameScoreAverager;
	/**
	 * Filled in ascending order in the constructor. Each range's name is also its report column
	 * key, and assignNameScoreToRange stops at the first range that accepts a score.
	 */
	private Collection<ScoreRange> scoreRanges;

	private Report reportInterface;

	/**
	 * Construct a new SummaryNameParserObserver.
	 * @param report The report interface for generating the summary report.
	 * This parameter is assumed not to be null.
	 */
	public SummaryNameParserObserver(Report report)
	{
		reportInterface = report;
		minNameScore = 0;
		maxNameScore = 0;
		nameScoreAverager = new IntAverager();

		// Create name score ranges.
		scoreRanges = new ArrayList<ScoreRange>();
		scoreRanges.add(new ScoreRange(COLUMN_SCORE_RANGE_00_15, 0, 15));
		scoreRanges.add(new ScoreRange(COLUMN_SCORE_RANGE_16_30, 16, 30));
		scoreRanges.add(new ScoreRange(COLUMN_SCORE_RANGE_31_45, 31, 45));
		scoreRanges.add(new ScoreRange(COLUMN_SCORE_RANGE_46_60, 46, 60));
		scoreRanges.add(new ScoreRange(COLUMN_SCORE_RANGE_61_75, 61, 75));
		scoreRanges.add(new ScoreRange(COLUMN_SCORE_RANGE_76_100, 76, 100));
	}

	@Override
	public void nameParsingSessionStarted()
	{
		// Nothing to initialize; all statistics are set up in the constructor.
	}

	@Override
	public void nameParsingStarted(Map inputRecord)
	{
		// The table state is looked up on every call rather than cached.
		if(!isReportActive()) return;

		totalInputRecords++;

		// A missing Name counts as empty.
		String name = (String)inputRecord.get("Name");
		// Whitespace-only names also count as empty, since "  " trims to length 0. The record
		// still counts as an input.
		if(name == null || name.trim().length() == 0)
		{
			totalEmptyRecords++;
		}
	}

	@Override
	public void nameParsingFinished(Map inputRecord, List outputRecords)
	{
		if(!isReportActive()) return;
		boolean hasHandled;

		// Firm handling runs first and only claims a list of exactly one record, so lists of two
		// or more records always fall through to the personal check.
		hasHandled = handleFirmNameOutputRecords(outputRecords);
		if(hasHandled)
		{
			//  Update input firm name record count.
			totalInputFirmNameRecords++;
		}
		else
		{
			// A non-empty list that both handlers reject, such as a single record with no
			// EntityType, adds one to the output total only. An empty list adds nothing here,
			// although its input was already counted.
			hasHandled = handlePersonalNameOutputRecords(outputRecords);
			if(hasHandled)
			{
				// Update personal name input records count.
				totalInputPersonalNameRecords++;
			}
			else if(!outputRecords.isEmpty())
			{
				// Unknown input record type; output single record.
				totalOutputRecords++;
			}
			else
			{
				// Filtered input record -- do no reporting.
			}
		}
	}

    /**
	 * Writes the accumulated summary statistics to the reporting interface.
	 */
	@Override
	public void nameParsingSessionFinished()
	{
		Map<String,Number> summaryMap;

		if(!isReportActive()) return;

		summaryMap = new HashMap<String,Number>();

		// Input names.
		summaryMap.put(COLUMN_INPUT_NAME_COUNT, totalInputRecords);
		summaryMap.put(COLUMN_EMPTY_NAME_COUNT, totalEmptyRecords);

		// Parsed output names.
		summaryMap.put(COLUMN_OUTPUT_NAME_COUNT, totalOutputRecords);
		summaryMap.put(COLUMN_INPUT_PERSONAL_NAME_COUNT, totalInputPersonalNameRecords);
		summaryMap.put(COLUMN_OUTPUT_PERSONAL_NAME_COUNT, totalOutputPersonalNameRecords);
		summaryMap.put(COLUMN_CONJOINED_PERSONAL_NAME_COUNT, totalConjoinedPersonalNameRecords);
        summaryMap.put(COLUMN_PERSONAL_NAME_WITH_TITLE_COUNT,
				totalPersonalNameRecordsWithTitle);
        summaryMap.put(COLUMN_COMPOUND_FIRST_NAME_COUNT,
				totalPersonalNameRecordsWithCompoundFirstName);
        summaryMap.put(COLUMN_PERSONAL_NAME_WITH_MATURITY_SUFFIX_COUNT,
				totalPersonalNameRecordsWithMaturitySuffix);
        summaryMap.put(COLUMN_PERSONAL_NAME_WITH_GENERAL_SUFFIX_COUNT,
				totalPersonalNameRecordsWithGeneralSuffix);
        summaryMap.put(COLUMN_PERSONAL_NAME_WITH_ACCOUNT_DESC_COUNT,
				totalPersonalNameRecordsWithAccountDescription);

        summaryMap.put(COLUMN_INPUT_FIRM_NAME_COUNT, totalInputFirmNameRecords);
        summaryMap.put(COLUMN_OUTPUT_FIRM_NAME_COUNT, totalOutputFirmNameRecords);
        summaryMap.put(COLUMN_FIRM_NAME_WITH_SUFFIX_COUNT, totalFirmNameRecordsWithSuffix);
        summaryMap.put(COLUMN_FIRM_NAME_WITH_ACCOUNT_DESC_COUNT,
				totalFirmNameRecordsWithAccountDescription);

		// Include name scoring statistics.
		summaryMap.put(COLUMN_MIN_NAME_SCORE, minNameScore);
		summaryMap.put(COLUMN_MAX_NAME_SCORE, maxNameScore);
		// The averager receives one value per counted output name. A flattened record holding two
		// names therefore contributes its score twice.
		summaryMap.put(COLUMN_AVG_NAME_SCORE, nameScoreAverager.computeAverage());

		// Include name scoring statistics -- score range counts.
		for(ScoreRange range : scoreRanges)
		{
			// Each range contributes one column holding its count.
			summaryMap.put(range.getName(), range.getCount());
		}

		// Output summary.
		reportInterface.storeData(TABLE_NAME_PARSER_SUMMARY, summaryMap);
	}

	private boolean handleFirmNameOutputRecords(List outputRecords)
	{
		Map outputRecord;
		String entityType;
		String nameScore;
		CharSequence suffix;
		CharSequence accountDesc;

		// Only a single output record can represent a firm name.
		if(!outputRecords.isEmpty())
		{
			// The first record is fetched before the size check, but a list of two or more records
			// is rejected before that record is used.
			outputRecord = (Map) outputRecords.get(0);
			if(outputRecords.size() > 1)
			{
				return(false);
			}

			entityType = (String) outputRecord.get("EntityType");
			suffix = (CharSequence) outputRecord.get("FirmSuffix");
			accountDesc = (CharSequence) outputRecord.get("AccountDescription");
			nameScore = (String) outputRecord.get("NameScore");

			// A firm record must carry all four fields, even if blank. If any is missing, the
			// record is not a firm and goes on to the personal check.
			if(entityType == null || suffix == null || accountDesc == null || nameScore == null)
			{
				return(false);
			}
			// The entity type is matched by its first letter only.
			if(entityType.startsWith("F") == false)
			{
                return(false);
			}

			// Handle firm name output.
			totalOutputRecords++;
			totalOutputFirmNameRecords++;
			// A present but empty field does not count. Only a non-empty suffix or description
			// adds to its total.
			if(suffix.length() > 0)
			{
				totalFirmNameRecordsWithSuffix++;
			}
			if(accountDesc.length() > 0)
			{
				totalFirmNameRecordsWithAccountDescription++;
			}

			// Process name score.
			processNameScore(Integer.parseInt(nameScore));

			// A non-numeric NameScore makes parseInt throw NumberFormatException, which propagates
			// out of nameParsingFinished.
			return(true);
		}
		return(false);
	}

	private boolean handlePersonalNameOutputRecords(List outputRecords)
	{
		String entityType;
		Map outputRecord;
		boolean hasHandled = false;

		if(!outputRecords.isEmpty())
		{
			outputRecord = (Map)outputRecords.get(0);
			entityType = (String)outputRecord.get("EntityType");
			// Only the first record's EntityType decides. Later records in a multi-record list are
			// not checked for type.
			if(entityType != null && entityType.startsWith("P"))
			{
				// Each of several records counts as a separate conjoined name. A single record may
				// still carry extra names in flattened fields.
				if(outputRecords.size() > 1)
				{
					// Handle multi-output mode.
					handleSeparatedConjoinedNames(outputRecords);
				}
				else
				{
					// Handle output name record.
					handleSingleOutputNameRecord(outputRecord);
				}
				hasHandled = true;
			}
		}
		return(hasHandled);
	}

	private void handleSeparatedConjoinedNames(List outputRecords)
	{
		Map outputRecord;
		int nameScore;
		String nameScoreString;
		CharSequence titleOfRespect;
		String firstName;
		CharSequence maturitySuffix;
		CharSequence generalSuffix;
		CharSequence accountDesc;

		for(Iterator it=outputRecords.iterator(); it.hasNext();)
		{
			outputRecord = (Map) it.next();

			// Extract fields.
			nameScoreString = (String) outputRecord.get("NameScore");
			titleOfRespect = (CharSequence) outputRecord.get("TitleOfRespect");
			firstName = (String) outputRecord.get("FirstName");
			maturitySuffix = (CharSequence) outputRecord.get("MaturitySuffix");
			generalSuffix = (CharSequence) outputRecord.get("GeneralSuffix");
			accountDesc = (CharSequence) outputRecord.get("AccountDescription");

			// Records missing any of these fields are skipped entirely.
			if(firstName == null || maturitySuffix == null || generalSuffix == null ||
				accountDesc == null || nameScoreString == null || titleOfRespect == null) continue;

			// Every record here counts as conjoined, so three records add 3 to the conjoined and
			// output totals. A record skipped for a null field appears in no count, yet the caller
			// still counts the input as personal.
			nameScore = Integer.parseInt(nameScoreString);

			// Handle conjoined output name, for all names.
			if(titleOfRespect.length() > 0)
			{
				totalPersonalNameRecordsWithTitle++;
			}
			// A first name is compound when it contains a space, as in "Mary Ann".
			if(hasMultipleWords(firstName))
			{
				totalPersonalNameRecordsWithCompoundFirstName++;
			}
			if(maturitySuffix.length() > 0)
			{
				totalPersonalNameRecordsWithMaturitySuffix++;
			}
			if(generalSuffix.length() > 0)
			{
				totalPersonalNameRecordsWithGeneralSuffix++;
			}
			if(accountDesc.length() > 0)
			{
				totalPersonalNameRecordsWithAccountDescription++;
			}

			// Output record.
			personalNameFound(nameScore, true);
		}
	}

	private void handleSingleOutputNameRecord(Map record)
	{
		String nameScoreString;
		int nameScore;
		CharSequence accountDesc;
		int numOfFields;

		nameScoreString = (String)record.get("NameScore");
		accountDesc = (CharSequence)record.get("AccountDescription");

		// If either field is missing, the record adds nothing beyond the input counts, yet the
		// caller still counts it as a personal-name input.
		if(nameScoreString == null || accountDesc == null) return;
		nameScore = Integer.parseInt(nameScoreString);

		if(accountDesc.length() > 0)
		{
			totalPersonalNameRecordsWithAccountDescription++;
		}

		// Count number of name fields so as to determine if entire record represents
		// a conjoined set of names.
		numOfFields = getNumberOfNameFields(record);
		// Each flattened name gets the same score. A record with PersonalName.2.LastName adds 2
		// outputs, 2 conjoined names and its score twice, while a lone name is not counted as
		// conjoined.
		switch(numOfFields)
		{
			case 1:
				// Singleton name.
				personalNameFound(nameScore, false);
				break;
			case 2:
				// Two conjoined names.
				personalNameFound(nameScore, true);
				personalNameFound(nameScore, true);
				break;
			case 3:
				// Three conjoined names.
				personalNameFound(nameScore, true);
				personalNameFound(nameScore, true);
				personalNameFound(nameScore, true);
				break;
			default:
				// Impossible.
				break;
		}

		// Personal name attributes.
		if(checkExistenceInFlatPersonalName("TitleOfRespect", record, numOfFields))
		{
			// Attributes are counted once per record, not once per name. A title in both the base
			// field and the PersonalName.2 field still adds 1.
			totalPersonalNameRecordsWithTitle++;
		}
		if(checkExistenceInFlatPersonalName("MaturitySuffix", record, numOfFields))
		{
			totalPersonalNameRecordsWithMaturitySuffix++;
		}
		if(checkExistenceInFlatPersonalName("GeneralSuffix", record, numOfFields))
		{
			totalPersonalNameRecordsWithGeneralSuffix++;
		}

		// Firstname fields.
		checkForCompoundFirstNamesInFlatPersonalName(record, numOfFields);
	}

	/**
	 * Checks the base field plus only the flattened field with the highest index. With three
	 * names, PersonalName.2.X is not consulted.
	 */
	private boolean checkExistenceInFlatPersonalName(String fieldName, Map record, int numOfFields)
	{
		boolean exists = false;

		exists = checkFieldNonBlank(record, fieldName);
		if(numOfFields == 2 && checkFieldNonBlank(record, getFlattenedConjoinedNameField(fieldName, 2)))
		{
			exists = true;
		}
		if(numOfFields == 3 && checkFieldNonBlank(record, getFlattenedConjoinedNameField(fieldName, 3)))
		{
			exists = true;
		}
		return(exists);
	}

	private boolean checkFieldNonBlank(Map record, String fieldName)
	{
		CharSequence field;
		field = (CharSequence)record.get(fieldName);
		// Null and zero-length values count as blank. Whitespace is not trimmed here, unlike the
		// check on the input Name.
		return(field != null && field.length() > 0);
	}

	private void checkForCompoundFirstNamesInFlatPersonalName(Map record, int numberOfNameFields)
	{
		String firstNames2Field;
		String firstNames3Field;

		firstNames2Field = getFlattenedConjoinedNameField("FirstName", 2);
		firstNames3Field = getFlattenedConjoinedNameField("FirstName", 3);

		// Check for compound first names because of conjoined names.
		if(hasMultipleWords((String)record.get("FirstName")))
		{
			totalPersonalNameRecordsWithCompoundFirstName++;
		}
		// Unlike the attribute checks, each compound first name counts separately. If the base and
		// PersonalName.2.FirstName both contain spaces, 2 is added. With three names,
		// PersonalName.2.FirstName is not checked.
		if(numberOfNameFields == 2 && hasMultipleWords((String)record.get(firstNames2Field)))
		{
			totalPersonalNameRecordsWithCompoundFirstName++;
		}
		if(numberOfNameFields == 3 && hasMultipleWords((String)record.get(firstNames3Field)))
		{
			totalPersonalNameRecordsWithCompoundFirstName++;
		}
	}

	private void personalNameFound(int nameScore, boolean isConjoined)
	{
		// General.
		if(isConjoined)
		{
			totalConjoinedPersonalNameRecords++;
		}

		totalOutputRecords++;
		totalOutputPersonalNameRecords++;

		// Update name score statistics.
		processNameScore(nameScore);
	}

	private void assignNameScoreToRange(int nameScore)
	{
		// A score that no range accepts still counts toward the min, max and average but adds to
		// no range column.
		for (ScoreRange range : scoreRanges)
		{
            if (range.accept(nameScore))
            {
				break;	// assigned score ranges do not overlap, so processing can stop
            }
		}
	}

	private boolean hasMultipleWords(String text)
	{
		// Only the space character counts as a word break. Tabs and null give false.
		return(text != null && text.indexOf(' ') >= 0);
	}

	/**
	 * Updates the min, max, average and score range statistics with a name score.
	 */
	private void processNameScore(int nameScore)
	{
		// update min and max; the first score seeds the minimum
		if(nameScoreAverager.getCount() > 0)
		{
			minNameScore = Math.min(nameScore, minNameScore);
		}
		else
		{
			minNameScore = nameScore;
		}
		// The max needs no seeding, unlike the min. For example, scores 40 then 20 give min 20 and
		// max 40.
		maxNameScore = Math.max(nameScore, maxNameScore);

		// update average
		nameScoreAverager.addValue(nameScore);

		// update score range counts
		assignNameScoreToRange(nameScore);
	}

	private String getFlattenedConjoinedNameField(String fieldName, int recordIndex)
	{
		// Builds keys such as PersonalName.2.FirstName for the names flattened into one record.
		StringBuilder sb = new StringBuilder("PersonalName");
		sb.append('.');
		sb.append(recordIndex);
		sb.append('.');
		sb.append(fieldName);
		return(sb.toString());
	}

	// Determines how many conjoined names are flattened into the record.
	private int getNumberOfNameFields(Map record)
	{
		int count;
		// Index 3 is checked first, so a record with both .2 and .3 last names counts as 3. Only
		// presence matters, so an empty .3 last name still counts.
		if(record.get(getFlattenedConjoinedNameField("LastName", 3)) != null)
		{
			count = 3;
		}
		else if(record.get(getFlattenedConjoinedNameField("LastName", 2)) != null)
		{
			count = 2;
		}
		else
		{
			count = 1;
		}
		return(count);
	}

	/**
	 * Determines whether the summary report table is active.
	 */
	private boolean isReportActive()
	{
		return(reportInterface.isTableActive(TABLE_NAME_PARSER_SUMMARY));
	}


}
