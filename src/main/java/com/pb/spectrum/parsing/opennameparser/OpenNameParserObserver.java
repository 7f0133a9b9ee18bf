package com.pb.spectrum.parsing.opennameparser;

import java.util.List;
import java.util.Map;

/**
 * Listener to notifications fired by the OpenNameParser class. Must be
 * registered with an OpenNameParserObserverList.
 *
 */
public interface OpenNameParserObserver {

	/**
	 * 	Name parsing session started
	 */
	public void nameParsingSessionStarted();
	
	/**
	 *  Name parsing started
	 * @param inputRecord
	 */
	public void nameParsingStarted(Map inputRecord);
	
	/**
	 *  Name parsing finished
	 * @param inputRecord
	 * @param outputRecords
	 */
	public void nameParsingFinished(Map inputRecord, List outputRecords);
	
	/**
	 * 	Name parsing session finished
	 */
	public void nameParsingSessionFinished();
	
}
