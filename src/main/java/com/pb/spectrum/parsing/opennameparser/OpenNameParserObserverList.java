package com.pb.spectrum.parsing.opennameparser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contains a list of observers to the OpenNameParser class.
 *
 */
public class OpenNameParserObserverList {

	/**
	 * Observers are notified in the order they were added. An exception from one observer stops
	 * the remaining observers from getting that event.
	 */
	private List<OpenNameParserObserver> observers; 

	/**
	 * Construct a new observer list.
	 */
	public OpenNameParserObserverList() {
		observers = new ArrayList<OpenNameParserObserver>();
	}

	/**
	 * Add an observer to the list.
	 * @param obs the observer to add.
	 */
	public void addObserver(OpenNameParserObserver obs) {
		observers.add(obs);
	}

	/**
	 * Each notify method forwards its arguments unchanged to every registered observer.
	 */
	public void notifyNameParsingSessionStarted(){
		for (OpenNameParserObserver obs : observers){
			obs.nameParsingSessionStarted();
		}
	}
	
	public void notifyNameParsingStarted(Map inputRecord){
		for (OpenNameParserObserver obs : observers){
			obs.nameParsingStarted(inputRecord);
		}
	}

	public void notifyNameParsingFinished(Map inputRecord, List outputRecords){
		for (OpenNameParserObserver obs : observers){
			obs.nameParsingFinished(inputRecord, outputRecords);
		}
	}
	
	public void notifyNameParsingSessionFinished(){
		for (OpenNameParserObserver obs : observers){
			obs.nameParsingSessionFinished();
		}
	}

}
