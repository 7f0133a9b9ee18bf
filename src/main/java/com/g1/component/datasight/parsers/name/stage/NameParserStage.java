/*
 * Runs the name-parsing stage. It checks the UNM license, builds a parser from the injected
 * factory, loads its reference tables and wraps it in a facade configured from the stage settings.
 * It then reads each input record, parses it and writes every resulting record to the output port.
 * One summary observer is notified at session start, before and after each record, and at session
 * end, so it can report totals.
 */
package com.g1.component.datasight.parsers.name.stage;

import com.g1.cdq.platform.ComponentContext;
import com.g1.cdq.platform.resourcemanager.ResourceManagerImpl;
import com.g1.component.datasight.common.AbstractStage;
import com.g1.component.datasight.parsers.name.NameParser;
import com.g1.component.datasight.parsers.name.NameParserFactory;
import com.g1.component.datasight.parsers.name.util.NameParserFacade;
import com.g1.component.datasight.parsers.name.util.Sequence;
import com.g1.component.datasight.parsers.name.util.SequenceImpl;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Report;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;

import java.util.Iterator;
import java.util.List;

public class NameParserStage extends AbstractStage
{
	private static final String NAME_PARSER_CONTEXT = "name-parser";
	/**
	 * Must be set before doExecute runs, because it is used there without a null check.
	 */
	private NameParserFactory nameParserFactory;

	public void setNameParserFactory(NameParserFactory nameParserFactory)
	{
		this.nameParserFactory = nameParserFactory;
	}

	protected void doExecute(ComponentContext componentContext, StageContext stageContext) throws StageException
	{
		// retrieve the <StageContext> interfaces
		InputPort inputPort = stageContext.getInputPort(0);
		OutputPort outputPort = stageContext.getOutputPort(0);
		License license = (License)stageContext.getInterface(License.class);
		Report report = stageContext.getInterface(Report.class);
		ParserSettings settings = (ParserSettings)stageContext.getSettings();
		Sequence seq = new SequenceImpl();

		// The license is checked once up front and then incremented for each record read, so every
		// input record is counted whether or not it yields output.
		license.check("UNM");
		NameParserObserverList obsList = new NameParserObserverList();
		obsList.addObserver(new SummaryNameParserObserver(report));

		// Reference table loading/reloading.
		NameParser nameParser = nameParserFactory.createParser(componentContext.getQueryManager());
		// The tables are updated on the parser before it is wrapped and configured, so every
		// record is parsed against them.
		ParserSettings.ReferenceTableUpdater refTableUpdater = settings.getReferenceTableUpdater();
		refTableUpdater.updateReferenceTables(nameParser, 
				componentContext.getQueryManager(), 
				ResourceManagerImpl.getThreadLocalInstance(NAME_PARSER_CONTEXT));

		NameParserFacade nameParserFacade = NameParserStageUtilities.createNameParserFacade(nameParser, settings, seq);
		
		// parse all input records
		DataMap dm;
		obsList.notifyNameParsingSessionStarted();
		// read() returning null ends the loop. An empty input still produces the session start and
		// finish notifications.
		while((dm=inputPort.read()) != null)
		{
			license.increment("UNM"); 
			obsList.notifyNameParsingStarted(dm);
			List results = nameParserFacade.parseName(dm);
			obsList.notifyNameParsingFinished(dm, results);
			writeResults(outputPort, results);
		}
		obsList.notifyNameParsingSessionFinished();
	}

	private static void writeResults(OutputPort port, List results)
	{
		for(Iterator it=results.iterator(); it.hasNext();)
		{
			port.write((DataMap)it.next());
		}
	}



}
