/*
 * Runs one name-parsing step. It checks the UNM license, then reads records from input port 0
 * until read returns null. It parses each record with a NameParserWorker and writes every
 * resulting map to output port 0 as a new DataMap. A summary observer is notified at session
 * start, before and after each record, and at session end, so it sees every input alongside its
 * output list. The library manager and grammar cache must be injected through their setters before
 * execute runs, since the worker is built from them on the first record.
 */
package com.pb.spectrum.parsing.opennameparser;

import com.g1.component.datasight.openparser.runtime.CultureRuntimeManager;
import com.g1.component.datasight.openparser.runtime.GrammarCache;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Report;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntimeManager;

import java.util.List;
import java.util.Map;

/**
 * Name Parser. Parses names into firm and personal names.
 * <p>
 * $InterfaceUsage:
 * <p>
 * License: Requires UNM license<br>
 * Report: Required<br>
 * DataMapFactory: Required<p>
 */

public class OpenNameParser implements Stage{

	private LibraryRuntimeManager libMgr = null;
	private CultureRuntimeManager cultureMgr = null;
	private GrammarCache grammarCache = null;
	
	public void setLibraryManager(LibraryRuntimeManager libMgr) {
		this.libMgr = libMgr;
	}	
	
	public void setCultureRuntimeManager(CultureRuntimeManager cfg){
		this.cultureMgr = cfg;
	}
	
	public void setGrammarCache(GrammarCache cache) {
		this.grammarCache = cache;
	}
	
	public void execute(StageContext stageContext) throws StageException {
		
		
		InputPort inputPort = stageContext.getInputPort(0);
		OutputPort outputPort = stageContext.getOutputPort(0);
		
		License license = (License) stageContext.getInterface(License.class);
		license.check("UNM");

		OpenNameParserObserverList observerList = new OpenNameParserObserverList();
		observerList.addObserver(new SummaryOpenNameParserObserver(
				stageContext.getInterface(Report.class)));
		observerList.notifyNameParsingSessionStarted();

		try {
			DataMap inputData;
			DataMapFactory factory = null;
			
			NameParserWorker nameParserWorker = null;
			while ((inputData = inputPort.read()) != null) {
				// the worker and factory are created lazily on the first record
				if (nameParserWorker == null) {
					factory = stageContext.getInterface(DataMapFactory.class);
					nameParserWorker = new NameParserWorker(libMgr, grammarCache,
							stageContext.getOptions());
				}
				
				// The license counter grows by one per input record, not per output map, so a
				// record split into several names is counted once.
				license.increment("UNM");
				observerList.notifyNameParsingStarted(inputData);
				
				NameParserResults nameParserResults = nameParserWorker.parse(inputData);
				List<Map<String, Object>> outputRecords = nameParserResults
						.outputResults();

				observerList.notifyNameParsingFinished(inputData,
						outputRecords);
				
				for (Map<String, Object> record : outputRecords){
					outputPort.write(factory.create(record));
				}
				
			}		
			
			observerList.notifyNameParsingSessionFinished();
		} catch (Exception e) {
			// Any failure, whether from the worker, the factory or an observer, leaves the loop
			// and skips the session-finished notification, so no summary row is stored for a
			// failed run.
			throw new StageException(e);
		}		
	}
}
