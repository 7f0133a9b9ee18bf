package com.g1.component.datasight.parsers.name.stage;

import java.util.List;
import java.util.Map;

/**
 * This interface provides an ability for objects to 
 * receive notification of various stages in name-parsing stage processing.
 */
public interface NameParserObserver
{
	/**
	 * This is invoked at the beginning of a name-parser stage session.
	 * <p>
	 * This method is meant to be used by observers to initialize session-specific data that they may require.
	 * <p>
	 * <strong>Preconditions</strong>: None.
	 * <p>
	 * <strong>Postconditions</strong>: The observer will be ready for use.
	 */
	public abstract void nameParsingSessionStarted();

	/**
	 * This method is invoked when the name-parser is about to parse an input name record.
	 * @param inputRecord The record that is about to be parsed.
	 * This parameter is assumed not to be null.
	 */
	public abstract void nameParsingStarted(Map inputRecord);

	/**
	 * This method is invoked when the name-parser has finished parsing an input name record.
	 * @param inputRecord The input name record that was parsed.
	 * This parameter is assumed not to be null.
	 * @param outputRecords The output records as resulting from the parsing (may be empty).
	 * This parameter is assumed not to be null.
	 */
	public abstract void nameParsingFinished(Map inputRecord, List outputRecords);

	/**
	 * This is invoked at the end of a name-parser stage session.
	 * <p>
	 * This method is meant to be used by observers to finalize operations such as persisting accumulated counts, statistics, etc.
	 * <p>
	 * <strong>Preconditions</strong>: None.
	 * <p>
	 * <strong>Postconditions</strong>: The observer will have updated anything pertaining to the logs and cleaned itself up as necessary for future reuse.
	 */
	public abstract void nameParsingSessionFinished();
}
