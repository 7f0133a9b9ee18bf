/*
 * Runs an interflow match stage. doExecute loads the settings and checks the license, then builds
 * the Matcher and an observer list. It either sorts both inputs on two worker threads through
 * ReadPortRunnable or streams them as they arrive, and wraps the candidates so they can be
 * rewound. Both iterators go to an InterflowMatchSession together with MyServices, which answers
 * the session's per-pair questions, keeps a per-suspect duplicate count and a running collection
 * number across calls, and writes the tagged output rows. Observers hear about each input record
 * and about match start and finish.
 */
package com.g1.component.datasight.matcher.interflow;

import com.g1.cdq.common.io.sort.RewindableIterator;
import com.g1.cdq.platform.ComponentContext;
import com.g1.component.datasight.common.AbstractStage;
import com.g1.component.datasight.matcher.AbstractMatcherListener;
import com.g1.component.datasight.matcher.MatchSettingsObserver;
import com.g1.component.datasight.matcher.matchrule.runtime.MatchRuleRuntimeException;
import com.g1.component.datasight.matcher.matchrule.runtime.MatchRuleRuntimeManager;
import com.g1.component.matcher.MatchFinishedEvent;
import com.g1.component.matcher.MatchResult;
import com.g1.component.matcher.Matcher;
import com.g1.component.matcher.rulesengine.StageOptions;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Report;
import com.g1.dcg.stage.ResourceBundle;
import com.g1.dcg.stage.ResourceBundleFactory;
import com.g1.dcg.stage.ResourceBundlesNotSupportedException;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.sort.RowSorter;
import com.g1.dcg.stage.sort.RowSorterFactory;
import com.g1.dcg.stage.sort.SortException;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * An Interflow match stage.  Port 0 is the suspect stream and port 1 is
 * the candidate stream.  Suspects are compared with the candidates of the
 * same group; matched records are given a shared collection number and
 * the records are written to the output port.
 */
public class InterflowMatcherStage extends AbstractStage
{
	/**
	 * Type and name of the resource bundle that is created only when match analysis is turned on
	 * in the settings.
	 */
	private final static String MATCH_ANALYSIS_BUNDLE_TYPE =
		"InterflowMatchAnalysisData";
	private final static String MATCH_ANALYSIS_BUNDLE_NAME =
		"InterflowMatchAnalysisData";

	/**
	 * Suspect and candidate are input port numbers; the output port number is counted separately,
	 * so 0 appears twice.
	 */
	private final static int SUSPECT_PORT = 0;
	private final static int CANDIDATE_PORT = 1;
	private final static int OUTPUT_PORT = 0;

	/**
	 * Injected through the setter and handed to settings.getMatcher when the matcher is built in
	 * doExecute.
	 */
	private MatchRuleRuntimeManager matchRuleRuntimeManager;

	public void setMatchRuleRuntimeManager(
		final MatchRuleRuntimeManager matchRuleRuntimeManager) {
		this.matchRuleRuntimeManager = matchRuleRuntimeManager;
	}

	@Override
	protected void doExecute(final ComponentContext componentContext,
		final StageContext stageContext) throws StageException
	{
		final InterflowMatcherStageSettings settings =
			(InterflowMatcherStageSettings) stageContext.getSettings();
		// The query manager is set on the settings before getMatcher runs further down.
		settings.setQueryMgr(componentContext.getQueryManager());

		final DataMapFactory dataMapFactory =
			stageContext.getInterface(DataMapFactory.class);
		License license = (License) stageContext.getInterface(License.class);
		// The license is checked before any input is read, and the same License object is later
		// passed to the session.
		license.check("AEM");
		// Declared outside the try so the outer finally can shut the pool down on every exit path.
		ExecutorService executorService = null;

		try {
			Map<String, String> options = stageContext.getOptions();
			settings.setOutputDetailedMatchInfo(options);
			settings.setNonTransactionalStage(true);

			Matcher matcher = settings.getMatcher(options, matchRuleRuntimeManager);
			InterflowMatchObserverList transMatchObserverList = new InterflowMatchObserverList(matcher);

			ResourceBundle analysisBundle = null;
			Report reportInterface = stageContext.getInterface(Report.class);

			try
			{
				// Observers are registered when analysis is on and a JobID is present, or when the
				// summary report table is active. In the report-only case analysisBundle stays
				// null and the observers are built with null.
				if((settings.shouldDoMatchAnalysis() && stageContext.get("JobID") != null) || reportInterface.isTableActive("INTERFLOW_MATCH_SUMMARY"))
				{
					if (settings.shouldDoMatchAnalysis())
					{
						final ResourceBundleFactory bundleFactory = stageContext.getInterface(
							ResourceBundleFactory.class);
						analysisBundle = bundleFactory.create(MATCH_ANALYSIS_BUNDLE_TYPE,
							MATCH_ANALYSIS_BUNDLE_NAME);
					}
					transMatchObserverList.addObserver(new DetailedInterflowMatchObserver(analysisBundle, matcher, settings.getExpressKeyField()));
					transMatchObserverList.addObserver(new SummaryInterflowMatchObserver(analysisBundle, reportInterface, settings.getExpressKeyField() != null, settings.shouldDoMatchAnalysis()));
					transMatchObserverList.addObserver(new MatchSettingsObserver(analysisBundle, settings.getSettingXMLString()));

				}
			}
			catch (ResourceBundlesNotSupportedException e)
			{
				// Only the message of the bundle exception is kept in the StageException.
				throw new StageException("Unable to capture analysis data: " + e.getMessage());
			}

			InputPort suspectInputPort = stageContext.getInputPort(SUSPECT_PORT);
			InputPort candidateInputPort = stageContext.getInputPort(CANDIDATE_PORT);

			OutputPort outputPort = stageContext.getOutputPort(OUTPUT_PORT);
			String suspectSourceType = stageContext.getInputPortName(SUSPECT_PORT);
			String candidateSourceType = stageContext.getInputPortName(CANDIDATE_PORT);

			// Suspects only need forward iteration, but candidates are held as a
			// RewindableIterator so the session can step back through them.
			Iterator suspectIterator = null;
			RewindableIterator candidateIterator = null;

			if(settings.sort())
			{
				RowSorterFactory sorterFactory = stageContext.getInterface(RowSorterFactory.class);

				// One thread per port, so the suspect and candidate inputs are read and sorted at
				// the same time.
				executorService = Executors.newFixedThreadPool(2);

				//read the ports and sort
				ReadPortRunnable readSuspectPortRunnable =
					new ReadPortRunnable(suspectInputPort, sorterFactory, settings, transMatchObserverList);

				// Each Future.get below blocks until its reader has read and sorted the whole
				// port. A failure inside call reaches this method as an ExecutionException.
				Future<Iterator> inputSuspectPortReader = executorService.submit(readSuspectPortRunnable);

				ReadPortRunnable readCandidatePortRunnable =
					new ReadPortRunnable(candidateInputPort, sorterFactory, settings, transMatchObserverList);
				Future<Iterator> inputCandidatePortReader = executorService.submit(readCandidatePortRunnable);

				//get the iterators from port readers
				suspectIterator = inputSuspectPortReader.get();
				candidateIterator = new RewindableRowMapIteratorImpl(inputCandidatePortReader.get(), dataMapFactory);
			}
			else
			{
				// Without sorting, records reach the session in arrival order, so the input must
				// already be ordered as the session expects.
				suspectIterator = new InputPortRowMapIterator(suspectInputPort, transMatchObserverList);
				candidateIterator = new RewindableRowMapIteratorImpl(new InputPortRowMapIterator(candidateInputPort, transMatchObserverList), dataMapFactory);
			}

			InterflowMatchServices services =
				new MyServices(outputPort, suspectSourceType,
						candidateSourceType, dataMapFactory, matcher, stageContext);

			InterflowMatchSession session =
				new InterflowMatchSession(suspectIterator, candidateIterator,
						settings.getGroupByField(), services, transMatchObserverList, license);

			// Observers are told that matching started only after both iterators exist, which for
			// sorted input means after both ports are fully read.
			transMatchObserverList.notifyTransMatchStarted();

			try
			{
				session.match();
			}
			finally
			{
				// Drain the remaining candidate input before closing it.
				while (candidateIterator.hasNext())
				{
					candidateIterator.next();
				}
				// Because this sits in a finally block, the candidate iterator is closed even when
				// session.match throws.
				candidateIterator.close();

			}

			// This line is skipped when match throws, so observers only see a finish for a run
			// that completed.
			transMatchObserverList.notifyTransMatchFinished();

		}
		// Rethrow any issue that might have arrived from the Rule Engine
		catch (MatchRuleRuntimeException e)
		{
			throw new StageException(e);
		}
		catch (InterruptedException e)
		{
			throw new StageException(e);
		}
		catch (ExecutionException e)
		{
			// This wraps reader failures, including the StageException that ReadPortRunnable.call
			// throws for sort errors.
			throw new StageException(e);
		}
		finally
		{
			if(executorService != null)
			{
				try
				{
					// shutdown lets the pool's threads end; it runs whether matching succeeded or
					// failed.
					executorService.shutdown();
				}
				catch (RuntimeException e)
				{
					throw new StageException(e);
				}
			}
		}
	}

	/**
	 * Callback object for the session: it decides whether a pair is compared, scores pairs through
	 * the matcher, assigns collection numbers and writes suspect and candidate rows.
	 */
	private static class MyServices extends AbstractMatcherListener
	implements InterflowMatchServices
	{
		private OutputPort outputPort;
		private String suspectSourceType;
		private String candidateSourceType;
		/**
		 * Starts at the configured collection number. It rises by one for each new duplicate
		 * collection, and for each unique suspect when zeroCollectionNumberForUnique is false.
		 */
		private long nextCollectionNumber;
		private DataMapFactory mapFactory;
		private Matcher matcher;
		/**
		 * Filled by matchFinished from the matcher's finished event and read by match right after
		 * matcher.match returns.
		 */
		private double lastScore = 0.0d;
		private String expressKeyField;
		private boolean shouldWriteUniqueCandidates;
		private int maxDuplicatesPerSuspect;
		/**
		 * Becomes true once a candidate joins a collection or a unique should be written, and is
		 * reset by finishedSuspect. finishedCandidate writes nothing while it is false.
		 */
		private boolean areCandidates = false;
		/**
		 * The suspect whose duplicates are being counted. A new suspect is recognised by object
		 * identity, not by map equality.
		 */
		private Map currentSuspectRecord = null;
		private int currentSuspectDuplicateCount = 0;
		private boolean zeroCollectionNumberForUnique = true;
		private boolean outputMatchRuleName = false;
		private String matchRuleName;
		private boolean addDetailedMatchInfo;

		private MyServices(final OutputPort outputPort, final String suspectSourceType,
			final String candidateSourceType, final DataMapFactory mapFactory,
			Matcher matcher, StageContext stageContext)
		{
			this.suspectSourceType = suspectSourceType;
			this.candidateSourceType = candidateSourceType;
			this.outputPort = outputPort;
			this.mapFactory = mapFactory;
			this.matcher = matcher;

			// Registering as a listener is what lets matchFinished update lastScore.
			this.matcher.addMatcherListener(this);

			StageOptions stageOptions = ((InterflowMatcherStageSettings) stageContext.getSettings()).getStageOptions();
			this.nextCollectionNumber = stageOptions.getCollectionNumber();
			this.expressKeyField = stageOptions.getExpressKeyField();
			this.maxDuplicatesPerSuspect = stageOptions.getMaximumDuplicateCandidates();
			this.shouldWriteUniqueCandidates = stageOptions.isOutputUniques();
			this.zeroCollectionNumberForUnique = stageOptions.isZeroCollectionNumberForUnique();
			this.outputMatchRuleName = stageOptions.isOutputMatchRuleName();
			
			this.matchRuleName = getMatchRuleName(stageContext.getOptions(), stageOptions);
			
			this.addDetailedMatchInfo = stageOptions.isAddDetailedMatchInfo();
		}

		@Override
		public boolean shouldMatch(Map suspect, Map candidate)
		{
			boolean shouldMatch = true;

			// Setup the suspect record and reset the duplicate count if we
			// are working on a new record.
			if(currentSuspectRecord == null || suspect != currentSuspectRecord)
			{
				// Any suspect map object different from the previous one restarts the count, even
				// if its contents are equal.
				currentSuspectDuplicateCount = 0;
				currentSuspectRecord = suspect;
			}

			// Check to see if the current suspect has too many matches already
			// Use "maxDuplicatesPerSuspect" as a guard because a value <= 0
			// will mean all matches are allowed.
			if(maxDuplicatesPerSuspect > 0 && currentSuspectDuplicateCount >= maxDuplicatesPerSuspect)
			{
				// With maxDuplicatesPerSuspect 2, after two sameDuplicateCollection calls the
				// count is 2, so the third candidate is not compared.
				shouldMatch = false;

				// Write uniques if the user setup the parameters to do so.
				if (shouldWriteUniqueCandidates)
				{
					candidate.put("InterflowSourceType", candidateSourceType);
					candidate.put("MatchRecordType", "Unique");
					candidate.put("CollectionNumber", "0");
					candidate.put("MatchScore", candidate.get("MatchScore"));
					candidate.put("HasDuplicates", "U");
				}
			}

			return shouldMatch;
		}

		/**
		 * Called when no candidate was able to match the suspect.
		 */
		@Override
		public void uniqueCollection(Map candidate)
		{
			// If a MatchType of ExpressMatch has been identified, the CollectionNumber
			// will have a value other than blank. Don't over-write it because this means
			// the record has a Match. If the CollectionNumber is empty, mark the record
			// as unique and clear the CollectionNumber.
			String collNumber = (String) candidate.get("CollectionNumber");
			// Only candidates with no CollectionNumber yet are marked Unique; candidates that
			// already carry a number keep it.
			if (collNumber == null || "".equals(collNumber))
			{
				candidate.put("MatchRecordType", "Unique");
				candidate.put("CollectionNumber", null);
				candidate.put("MatchScore", candidate.get("MatchScore"));
				candidate.put("HasDuplicates", "U");
				candidate.put("ExpressMatchIdentified", "No");

			}

			// Setting this flag lets finishedCandidate write unique candidates when outputting
			// uniques is configured.
			if (shouldWriteUniqueCandidates)
			{
				areCandidates = true;
			}
		}

		/**
		 * Called when a candidate-suspect pair is detected as a match.
		 * @param suspect the suspect map instance
		 * @param candidate the candidate map instance
		 */
		@Override
		public void sameDuplicateCollection(Map suspect, Map candidate)
		{
			// If suspect has a matching CollectionNumber then don't reset to 0.
			String suspectCollectionNumber = (String) suspect.get("CollectionNumber");

			// If CollectionNumber has not yet been set, use counter and store in
			// suspect.  all candidates then will have the same CollectionNumber.
			if (suspectCollectionNumber == null || "".equals(suspectCollectionNumber))
			{
				// The suspect gets a number only once. For example, with nextCollectionNumber 5
				// the suspect gets "5", the counter moves to 6, and later matching candidates
				// reuse "5".
				suspectCollectionNumber = Long.toString(nextCollectionNumber++);
				suspect.put("CollectionNumber", suspectCollectionNumber);
			}

			candidate.put("InterflowSourceType", candidateSourceType);
			candidate.put("CollectionNumber", suspectCollectionNumber);
			candidate.put("MatchRecordType", "Duplicate");
			candidate.put("HasDuplicates", "D");

			areCandidates = true;
			// This count feeds the maxDuplicatesPerSuspect check in shouldMatch.
			currentSuspectDuplicateCount++;

		}

		@Override
		public boolean expressKeyMatch(Map suspect, Map candidate)
		{

			boolean status = false;

			// With no express key configured, no pair is an express match; the suspect gets a
			// blank flag and the candidate gets "No".
			if (expressKeyField == null)
			{
				suspect.put("ExpressMatchIdentified", "");
				candidate.put("ExpressMatchIdentified", "No");
			}
			else
			{
				String suspectValue = (String) suspect.get(expressKeyField);
				String candidateValue = (String) candidate.get(expressKeyField);
				candidate.put("ExpressMatchIdentified", "No");

				// throws nullpointerexception if value doesn't exist, eliminate this by comparing suspectValue with equals
				status = (suspectValue != null
						&& !"".equals(suspectValue)
						&& (suspectValue.equals(candidateValue) || suspectValue.equals(candidateValue)));

				// status is true only when the suspect's key value is non-empty and equal to the
				// candidate's. A null candidate value makes equals return false.
				if (status)
				{
					// An express match skips scoring, so the score is fixed at 100.
					candidate.put("MatchScore", "100");
					candidate.put("ExpressMatchIdentified", "Yes");
				}
			}

			return status;
		}

		@Override
		public boolean match(Map suspect, Map candidate)
		{
			MatchResult matchResult = this.matcher.match(suspect, candidate);

			boolean isMatched = matchResult.isMatched();

			// The score is rounded to a whole-number string, so a lastScore of 87.6 is stored as
			// "88".
			candidate.put("MatchScore", Long.toString(Math.round(lastScore)));

			return isMatched;
		}

		@Override
		public Map finishedSuspect(Map suspect)
		{
			// Be sure NOT to update the source map object, which will probably
			// be reused again in another call to match
			DataMap outputMap = mapFactory.create(suspect);
			String matchRecordType;
			String matchScore;
			String collectionNumber = (String) outputMap.get("CollectionNumber");

			String hasDuplicates;

			// A suspect that received a collection number in sameDuplicateCollection becomes a
			// Suspect row with a blank score.
			if (collectionNumber != null && !"".equals(collectionNumber))
			{
				matchRecordType = "Suspect";
				matchScore = "";
				hasDuplicates = "Y";
			}
			else
			{
				matchRecordType = "Unique";
				matchScore = "0";
				hasDuplicates = "N";
				// A unique suspect gets "0", or the next counter value when zeroing is off; for
				// example, with a counter of 9 it gets "9" and the counter moves to 10.
				if (zeroCollectionNumberForUnique) {
					outputMap.put("CollectionNumber", "0");
				} else {
					collectionNumber = Long.toString(nextCollectionNumber++);
					outputMap.put("CollectionNumber", collectionNumber);
				}
			}

			outputMap.put("ExpressMatchIdentified", "");
			outputMap.put("InterflowSourceType", this.suspectSourceType);
			outputMap.put("HasDuplicates", hasDuplicates);
			outputMap.put("MatchRecordType", matchRecordType);
			outputMap.put("MatchScore", matchScore);
			if (this.outputMatchRuleName) {
				outputMap.put("MatchRuleName", this.matchRuleName);
			}

			// The flag is cleared here, so candidates flagged before this call are not written by
			// later finishedCandidate calls.
			areCandidates = false;

			// The suspect row is written to the output port here, not by the session.
			outputPort.write(outputMap);
			

			return outputMap;
		}

		@Override
		public Map finishedCandidate(Map candidate)
		{
			DataMap outputMap = null;
			String collectionNumber = (String) candidate.get("CollectionNumber");

			// quick return
			if(!areCandidates)
			{
				// Nothing is written and null is returned when no candidate was flagged since the
				// last finishedSuspect.
				return outputMap;
			}

			// A candidate is written if it belongs to a collection, or if uniques are to be
			// written at all.
			if (((collectionNumber != null) && !"".equals(collectionNumber)) || shouldWriteUniqueCandidates)
			{
				// The copy keeps the collection number. The source map's number is cleared next,
				// so the next comparison of the same candidate starts unassigned.
				outputMap = mapFactory.create(candidate);

				// Because a candidate record could compare with more than one member
				// of a duplicate collection, but can never belong to that collection,
				// the CollectionNumber is initially defaulted to null, and then re-set
				// as the comparisons between a suspect and candidate succeed.
				// Set CollectionNumber to null before Finished.
				candidate.put("CollectionNumber", null);

				// A candidate with no number is written as Unique with collection number "0",
				// whatever zeroCollectionNumberForUnique says.
				if (collectionNumber == null || "".equals(collectionNumber))
				{
					outputMap.put("MatchRecordType", "Unique");
					outputMap.put("CollectionNumber", "0");
					outputMap.put("MatchScore", candidate.get("MatchScore"));
					outputMap.put("HasDuplicates", "U");
					outputMap.put("ExpressMatchIdentified", "No");

				}
			
				if (this.outputMatchRuleName) {
					outputMap.put("MatchRuleName", this.matchRuleName);
				}
				
				outputMap.put("InterflowSourceType", candidateSourceType);
				
				outputPort.write(outputMap);
			}

			return outputMap;
		}

		@Override
		public void matchFinished(MatchFinishedEvent matchFinishedEvent) {
			// Called back by the matcher, which was set up in the constructor; match reads the
			// value stored here.
			lastScore = matchFinishedEvent.getScore();
		}

	}

	/**
	 * Reads one whole input port into a RowSorter, telling observers about each record, and
	 * returns the sorted row iterator. It runs on the executor thread pool.
	 */
	private static class ReadPortRunnable implements Callable<Iterator>
	{
		private final InputPort inputPort;
		private final RowSorterFactory sortFactory;
		private final InterflowMatcherStageSettings settings;
		private final InterflowMatchObserverList transMatchObserverList;

		private ReadPortRunnable(final InputPort inputPort, final RowSorterFactory sortFactory,
			final InterflowMatcherStageSettings settings, final InterflowMatchObserverList transMatchObserverList)
		{
			this.inputPort = inputPort;
			this.sortFactory = sortFactory;
			this.settings = settings;
			this.transMatchObserverList = transMatchObserverList;
		}

		private Iterator readPortAndSort() throws SortException
		{
			boolean shouldContinue = true;
			RowSorter rowSorter;
			// Cache sizes and compression are passed to the sorter only when the settings contain
			// a sort configuration; otherwise the factory gets only the columns.
			if(settings.isOverrideSortConfiguration())
			{
				rowSorter =
					sortFactory.create(settings.getSortColumns(), settings.getInternalCacheSize(),
							settings.getExternalCacheSize(), settings.isUseCompressedStream());
			}
			else
			{
				rowSorter =
					sortFactory.create(settings.getSortColumns());
			}

			DataMap sortMap;
			while (shouldContinue)
			{
				sortMap = inputPort.read();
				if (sortMap != null)
				{
					transMatchObserverList.notifyInputRecordReceived(sortMap);
					rowSorter.add(sortMap);
				}
				// Reading stops at the first null from the port, which marks the end of input.
				shouldContinue = (sortMap != null);
			}

			// Sorting happens after every record has been added, so the iterator is only available
			// once the port is exhausted.
			rowSorter.sort();

			return rowSorter.getRowIterator();
		}

		@Override
		public Iterator call() throws Exception {

			Iterator iterator = null;
			try
			{
				iterator = readPortAndSort();
			}
			catch (SortException e)
			{
				// Sort failures become StageException; any other exception passes through to the
				// Future unchanged.
				throw new StageException(e);
			}
			return iterator;
		}
	}
}
