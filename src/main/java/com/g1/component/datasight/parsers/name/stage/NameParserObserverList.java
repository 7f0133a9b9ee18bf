package com.g1.component.datasight.parsers.name.stage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class supports notification of various events during the parsing process
 * to a list of <code>NameParserObserver</code> objects.
 * @see com.g1.component.datasight.parsers.name.stage.NameParserObserver
 */
public class NameParserObserverList
{
	/**
	 * Observers are notified in the order they were added, and each event goes to all of them.
	 */
	private List<NameParserObserver> observers;

	/**
	 * Construct an instance of this class with an empty list of observers.
	 */
	public NameParserObserverList()
	{
		observers = new ArrayList<NameParserObserver>();
	}

	/**
	 * Add an observer. The observer must be there prior to notification calls to be notified of events.
	 * @param obs The observer to add.
	 */
	public void addObserver(NameParserObserver obs)
	{
		// Duplicates and nulls are not rejected; a duplicate is notified twice, and a null fails
		// at the first notification.
		observers.add(obs);
	}

	/**
	 * Invokes the {@link com.g1.component.datasight.parsers.name.stage.NameParserObserver#nameParsingSessionStarted() nameParsingSessionStarted}
	 * method for each of the observers contained within this list.
	 */
	public void notifyNameParsingSessionStarted()
	{
		NameParserObserver obs;

		// An exception thrown by one observer stops the loop, so later observers miss that event.
		for(Iterator it=observers.iterator(); it.hasNext();)
		{
			obs = (NameParserObserver)it.next();
			obs.nameParsingSessionStarted();
		}
	}

	/**
	 * Invokes the {@link com.g1.component.datasight.parsers.name.stage.NameParserObserver#nameParsingStarted(Map) nameParsingStarted}
	 * method for each of the observers contained within this list.
	 * @param inputRecord The input record that is about to be parsed.
	 */
	public void notifyNameParsingStarted(Map inputRecord)
	{
		NameParserObserver obs;

		for(Iterator it=observers.iterator(); it.hasNext();)
		{
			obs = (NameParserObserver)it.next();
			obs.nameParsingStarted(inputRecord);
		}
	}

	/**
	 * Invokes the {@link com.g1.component.datasight.parsers.name.stage.NameParserObserver#nameParsingFinished(Map,List) nameParsingFinished}
	 * method for each of the observers contained within this list.
	 * @param inputRecord The input record that was parsed.
	 * @param outputRecords The output records resulting from the parsing.
	 */
	public void notifyNameParsingFinished(Map inputRecord, List outputRecords)
	{
		NameParserObserver obs;

		for(Iterator it=observers.iterator(); it.hasNext();)
		{
			obs = (NameParserObserver)it.next();
			obs.nameParsingFinished(inputRecord, outputRecords);
		}
	}

	/**
	 * Invokes the {@link com.g1.component.datasight.parsers.name.stage.NameParserObserver#nameParsingSessionFinished() nameParsingSessionFinished}
	 * method for each of the observers contained within this list.
	 */
	public void notifyNameParsingSessionFinished()
	{
		NameParserObserver obs;

		for(Iterator it=observers.iterator(); it.hasNext();)
		{
			obs = (NameParserObserver)it.next();
			obs.nameParsingSessionFinished();
		}
	}
}
