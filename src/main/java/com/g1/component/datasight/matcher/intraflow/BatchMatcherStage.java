/*
 * Runs a batch matching stage that reads every input row, optionally sorts the rows, and passes
 * each one to a BatchMatchSession. The session groups rows with a grouping strategy, checks
 * express matches, and hands the rest to a batch matcher. The batch matcher is either
 * sliding-window or suspect-queue based, depending on the settings. MyBatchMatcherServices is the
 * callback object that batch matcher uses: it compares pairs through the Matcher, assigns
 * collection numbers from one counter, and writes each finished record with its type, score and
 * collection number. Observers hear, in order, batch start, each input row, each finished record
 * and express duplicate, and batch end.
 */
package com.g1.component.datasight.matcher.intraflow;

import com.g1.cdq.platform.ComponentContext;
import com.g1.component.datasight.common.AbstractStage;
import com.g1.component.datasight.matcher.AbstractMatcherListener;
import com.g1.component.datasight.matcher.matchrule.runtime.MatchRuleRuntimeException;
import com.g1.component.datasight.matcher.matchrule.runtime.MatchRuleRuntimeManager;
import com.g1.component.matcher.IBatchMatcher;
import com.g1.component.matcher.IBatchMatcherServices;
import com.g1.component.matcher.MatchFinishedEvent;
import com.g1.component.matcher.MatchResult;
import com.g1.component.matcher.Matcher;
import com.g1.component.matcher.batch.SlidingWindowBatchMatcher;
import com.g1.component.matcher.batch.SuspectQueueBasedBatchMatcher;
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
import com.g1.dcg.stage.sort.SortColumn;
import com.g1.dcg.stage.sort.SortException;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BatchMatcherStage extends AbstractStage {
	private static final Log log = LogFactory.getLog(BatchMatcherStage.class);
	/**
	 * Injected through the setter and handed to settings.getMatcher when doExecute builds the
	 * matcher.
	 */
	private MatchRuleRuntimeManager matchRuleRuntimeManager;

	public void setMatchRuleRuntimeManager(MatchRuleRuntimeManager matchRuleRuntimeManager) {
		this.matchRuleRuntimeManager = matchRuleRuntimeManager;
	}

	@SuppressWarnings("unchecked")
	protected void doExecute(ComponentContext context, StageContext stageContext)
			throws StageException {
		// The query manager is put on the settings before any other settings call in this method.
		BatchMatcherSettings settings = (BatchMatcherSettings) stageContext.getSettings();
		settings.setQueryMgr(context.getQueryManager());
		License lic = (License) stageContext.getInterface(License.class);
		// Each row read later increments the same "AEM" counter, so the check runs once per
		// execution.
		lic.check("AEM");

		InputPort inputPort = stageContext.getInputPort(0);
		OutputPort outputPort = stageContext.getOutputPort(0);

		DataMapFactory mapFactory = stageContext.getInterface(DataMapFactory.class);
		RowSorterFactory sortFactory = stageContext.getInterface(RowSorterFactory.class);

		RowSorter sorter = null;

		try {
			Map<String,String> options = stageContext.getOptions();
			// Detailed match info is read from the stage options, and the stage is marked
			// non-transactional before the matcher is built from the same settings.
			settings.setOutputDetailedMatchInfo(options);
			settings.setNonTransactionalStage(true);

			// setup matcher
			Matcher matcher = settings.getMatcher(options, matchRuleRuntimeManager);

			// setup input to matcher quite dependent on incremental matching strategy
			IBatchMatcher realBatchMatcher;
			// The same flag picks the grouping strategy below, so in sliding-window mode the
			// group-by field is not used.
			if (settings.shouldUseSlidingWindow()) {
				realBatchMatcher = new SlidingWindowBatchMatcher(settings.getSlidingWindowSize());
			} else {
				realBatchMatcher = new SuspectQueueBasedBatchMatcher();
			}

			// setup observers of the batch match
			BatchMatchObserverList obsList = new BatchMatchObserverList(matcher);

			// add summary report observer
			Report dfReport = stageContext.getInterface(Report.class);
			// Whether an express key field is set decides both this report flag and which
			// ExpressMatcher is built further down.
			boolean useExpressKeys = (settings.getExpressKeyField() != null);
			// The summary observer is added only when the MATCH_SUMMARY report table is active.
			if (dfReport.isTableActive("MATCH_SUMMARY")) {
				obsList.addObserver(new SummaryReportObserver(dfReport, useExpressKeys));
			}

			// add match analysis observers
			ResourceBundle analysisBundle = null;
			try {
				// Analysis runs only when it is enabled and the context has a JobID. Without a
				// ResourceBundleFactory it logs a warning and goes on. A
				// ResourceBundlesNotSupportedException instead fails the stage.
				if (settings.shouldDoMatchAnalysis() && stageContext.get("JobID") != null) {
					ResourceBundleFactory resourceBundleFactory = stageContext.getInterface(ResourceBundleFactory.class);
					if (resourceBundleFactory != null) {
						analysisBundle = resourceBundleFactory.create("IntraflowMatchAnalysisData", "IntraflowMatchAnalysisData");
						obsList.addObserver(new DetailedMatchAnalysisObserver(analysisBundle,
								matcher,
								settings.getExpressKeyField()));
						obsList.addObserver(new SummaryMatchAnalysisObserver(analysisBundle,
								useExpressKeys,
								settings.getSlidingWindowSize()));

						// The settings XML goes into the same bundle that the two analysis
						// observers write to.
						writeSettingsToBundle(analysisBundle, settings);
					} else {
						log.warn("Resource bundle not available on this node, hence ignoring match analysis");
					}
				}
			} catch (ResourceBundlesNotSupportedException e) {
				throw new StageException("Unable to capture analysis data: " + e.getMessage());
			}

			// setup the services needed by batch matcher
			StageOptions stageConfigOptions = ((BatchMatcherSettings)stageContext.getSettings()).getStageOptions();
			// The constructor registers the services object as a listener on this matcher, so
			// matcher events reach it from here on.
			IBatchMatcherServices services = new MyBatchMatcherServices(outputPort,
					mapFactory,
					matcher,
					obsList,
					stageConfigOptions,
					options);

			// setup grouping strategy
			MatchGroupingStrategy groupStrategy;
			if (settings.shouldUseSlidingWindow()) {
				groupStrategy = new UnblockedGroupingStrategy();
			} else {
				groupStrategy = new BlockGroupingStrategy(settings.getGroupByField());
			}

			// setup express key matcher
			ExpressMatcher expressMatcher;
			if (settings.getExpressKeyField() == null) {
				expressMatcher = new DefaultExpressMatcher();
			} else {
				expressMatcher = new ExpressKeyMatcher(settings.getExpressKeyField());
			}

			// The services must be attached before the session can drive the batch matcher.
			realBatchMatcher.setServices(services);
			BatchMatchSession session = new BatchMatchSession(groupStrategy, expressMatcher, realBatchMatcher, obsList);

			// setup a sorter
			if (settings.sort()) {
				List<SortColumn> sortColumns = settings.getSortColumns();
				if (settings.isOverrideSortConfiguration()) {
					sorter = sortFactory.create(settings.getSortColumns(), settings.getInternalCacheSize(), settings.getExternalCacheSize(), settings.isUseCompressedStream());
				} else {
					sorter = sortFactory.create(sortColumns);
				}
			}

			DataMap row;
			obsList.notifyBatchMatchStarted();
			while ((row = inputPort.read()) != null) {
				// A CollectionNumber arriving on input is dropped; finished writes a new one on
				// every output row.
				row.remove("CollectionNumber");
				obsList.notifyInputRecordReceived(row);

				if (settings.sort()) {
					sorter.add(row);
				} else {
					session.match(row);
				}
				// The license is counted per input row in both modes, including rows that are only
				// buffered for sorting.
				lic.increment("AEM");
			}

			if (settings.sort()) {
				// Sorted rows go to the session in sorter order, after all input has been read.
				sorter.sort();
				Iterator<?> itr = sorter.getRowIterator();

				while (itr.hasNext()) {
					session.match((Map) itr.next());
				}
			}

			// The session is told it is finished once every row has passed through match, and
			// before observers hear that the batch ended.
			session.finished();

			obsList.notifyBatchMatchFinished();

		} catch (IOException|SortException|MatchRuleRuntimeException e) {
			// IO, sort and match-rule runtime failures all surface as a StageException.
			throw new StageException(e);
		}
	}

	/**
	 * Writes the settings to an xml file to the analysis data resource bundle.
	 * 
	 * @param analysisBundle the bundle containing analysis details
	 * @param batchSettings the object representing batch matcher settings
	 */
	private void writeSettingsToBundle(final ResourceBundle analysisBundle, final BatchMatcherSettings batchSettings) {
		// Nothing is written when either argument is null.
		if (analysisBundle != null && batchSettings != null) {
			PrintWriter settingsWriter = null;
			try {
				OutputStreamWriter os = new OutputStreamWriter(analysisBundle.createOutputStream("SettingXML"), "UTF-8");
				settingsWriter = new PrintWriter(os, false);
				settingsWriter.print(batchSettings.getSettingXMLString());
				settingsWriter.println();
			} catch (IOException e) {
				// A write failure is only logged, so the stage continues without the SettingXML
				// entry.
				log.error("Couldn't write to SettingXML file.");
			} finally {
				if (settingsWriter != null) {
					// Closing the PrintWriter also closes the bundle stream it wraps.
					settingsWriter.close();
				}
			}
		}
	}

	/**
	 * Callback object used by the batch matcher. It scores pairs, joins records into numbered
	 * collections and writes each finished record to the output port.
	 */
	public static class MyBatchMatcherServices extends AbstractMatcherListener
	implements IBatchMatcherServices {
		private static final String MATCH_RULE_OPTION_NAME = "MatchRule";
		private OutputPort outputPort;
		/**
		 * Starts at the stage option's collection number. Each new collection takes the current
		 * value and advances it, and so does each unique record when unique records are not given
		 * zero.
		 */
		private long nextCollectionNumber;
		private DataMapFactory mapFactory;
		private Matcher matcher;
		/**
		 * Set by matchFinished and read by match, which turns it into the second record's score.
		 */
		private double lastScore = 0;
		private BatchMatchObserverList observerList;
		/**
		 * Scores per record (keyed by its wrapped map), by collection number, held until finished
		 * restores them.
		 */
		private Map<BatchRecord,Map<Long,Long>> scorekeeper;
		private boolean zeroCollectionNumberForUnique = true;
		private boolean outputMatchRuleName = false;
		private String matchRuleName;
		private boolean addDetailedMatchInfo;

		MyBatchMatcherServices(OutputPort outputPort,
				DataMapFactory mapFactory, Matcher matcher,
				BatchMatchObserverList observerList, StageOptions stageOptions,
				Map options) {
			this.scorekeeper = new HashMap<BatchRecord,Map<Long,Long>>();
			this.outputPort = outputPort;
			this.mapFactory = mapFactory;
			this.matcher = matcher;
			this.matcher.addMatcherListener(this);
			this.observerList = observerList;
			this.nextCollectionNumber = stageOptions.getCollectionNumber();
			this.zeroCollectionNumberForUnique = stageOptions.isZeroCollectionNumberForUnique();
			this.outputMatchRuleName = stageOptions.isOutputMatchRuleName();
			this.matchRuleName = getMatchRuleName(options, stageOptions);
			this.addDetailedMatchInfo = stageOptions.isAddDetailedMatchInfo();
		}

		/**
		 * Remembers the record's current score for its collection.
		 */
		private void trackScore(BatchRecord record) {
			// Stores the score under the record's current collection, replacing any score already
			// there for that collection. For example, a record in collection 5 with score 87 gives
			// {5: 87}.
			long score = record.getMatchScore();
			long collectionNumber = record.getCollectionNumber();

			Map<Long,Long> existingRecord = scorekeeper.get(record);
			if (existingRecord == null) {
				existingRecord = new HashMap<Long,Long>();
				existingRecord.put(collectionNumber, score);
				scorekeeper.put(record, existingRecord);
			} else {
				existingRecord.put(collectionNumber, score);
			}
		}

		private void applyScore(BatchRecord record) {
			// Looks up the score kept for the record's current collection, puts it back on the
			// record and removes it. For example, {5: 87, 7: 92} with the record now in collection
			// 7 sets the score to 92 and leaves {5: 87}. The record's key is removed once its map
			// is empty.
			Map<Long, Long> existingRecord = scorekeeper.get(record);
			if (existingRecord == null) {
				return;
			} else {
				Long highestScore = existingRecord.remove(Long.valueOf(record.getCollectionNumber()));
				if (highestScore != null) {
					record.setMatchScore(highestScore);
				}
				if (existingRecord.isEmpty()) {
					scorekeeper.remove(record);
				}
			}
		}

		@Override
		public Object getCollectionHandle(Map first) {
			long num = ((BatchRecord)first).getCollectionNumber();
			// -1 means no collection yet, so no handle is returned; otherwise the handle is the
			// collection number as a decimal string.
			return (num == -1) ? null : Long.toString(num);
		}

		@Override
		public void sameDuplicateCollection(Map first, Map second) {
			BatchRecord firstRecord = (BatchRecord)first;
			BatchRecord secondRecord = (BatchRecord)second;
			// The first record opens a collection only if it has none. For example, with the
			// counter at 10 it gets 10, becomes first in the collection, the counter moves to 11,
			// and the second record also gets 10.
			if (firstRecord.getCollectionNumber() == -1) {
				firstRecord.setCollectionNumber(nextCollectionNumber++);
				firstRecord.setIsFirstInCollection(true);
			}

			secondRecord.setCollectionNumber(firstRecord.getCollectionNumber());
			trackScore(secondRecord);
		}

		@Override
		public boolean match(Map first, Map second) {
			// The score put on the second record is lastScore, as last set by matchFinished,
			// rounded. For example, 86.5 becomes 87.
			MatchResult matchResult = matcher.match(first, second);
			boolean isMATCH = matchResult.isMatched();
			((BatchRecord)second).setMatchScore(Math.round(lastScore));
			return isMATCH;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void finished(Map rec) {
			BatchRecord record = (BatchRecord)rec;
			// The tracked score for the record's final collection is restored before any output
			// fields are built.
			applyScore(record);

			DataMap tmp;
			// A wrapped DataMap is written as is; any other map is converted through the factory.
			if (record.getWrappedRecord() instanceof DataMap) {
				tmp = (DataMap) record.getWrappedRecord();
			} else {
				tmp = mapFactory.create(record.getWrappedRecord());
			}

			// A record left without a collection that still has express duplicates opens its own
			// collection, so those duplicates have a number to share.
			if (record.getCollectionNumber() == -1
					&& !record.getExpressDuplicates().isEmpty()) {
				record.setCollectionNumber(nextCollectionNumber++);
				record.setIsFirstInCollection(true);
			}

			long currentColl = record.getCollectionNumber();
			String currentScore = String.valueOf(record.getMatchScore());
			boolean isOriginal = false;
			String recordType;
			// With -1 the record is Unique and gets 0 or the next number. If it is first in its
			// collection it is a Suspect with a blank score. Otherwise it is a Duplicate with its
			// score. Unique and Suspect records are flagged as originals for the observers.
			if (currentColl == -1) {
				recordType = "Unique";
				if (zeroCollectionNumberForUnique) {
					currentColl = 0;
				} else {
					currentColl = nextCollectionNumber++;
				}
				isOriginal = true;
			} else if (record.isFirstInCollection()) {
				recordType = "Suspect";
				currentScore = "";
				isOriginal = true;
			} else {
				recordType = "Duplicate";
			}

			tmp.put("MatchScore", currentScore);
			tmp.put("MatchRecordType", recordType);
			tmp.put("CollectionNumber", String.valueOf(currentColl));
			// Records matched by the matcher get a blank flag; their express duplicates get "Yes"
			// below.
			tmp.put("ExpressMatchIdentified", "");
			if (outputMatchRuleName) {
				tmp.put("MatchRuleName", matchRuleName);
			}

			// Observers see the finished row before it is written.
			observerList.notifyRecordMatchingFinished(tmp, isOriginal);

			outputPort.write(tmp);

			// Every express duplicate follows its parent into the output, carrying the parent's
			// collection number and rule name. Its score is 100 when the parent opened the
			// collection, and the parent's score otherwise.
			for (Map dup : record.getExpressDuplicates()) {
				dup.put("MatchRecordType", "Duplicate");
				dup.put("CollectionNumber", String.valueOf(record.getCollectionNumber()));
				dup.put("ExpressMatchIdentified", "Yes");
				if (outputMatchRuleName) {
					dup.put("MatchRuleName", matchRuleName);
				}
				if (record.isFirstInCollection()) {
					// Non-transactional Intraflow Matcher should always output 100
					// for Express Matching.
					dup.put("MatchScore", "100");
				} else {
					dup.put("MatchScore", String.valueOf(record.getMatchScore()));
				}

				// Observers get the parent row together with each duplicate.
				observerList.notifyExpressDuplicateMatchingFinished(tmp, dup);

				if (dup instanceof DataMap) {
					outputPort.write((DataMap) dup);
				} else {
					outputPort.write(mapFactory.create(dup));
				}
			}
		}

		@Override
		public void matchFinished(MatchFinishedEvent matchFinishedEvent) {
			// Keeps the score of the latest finished comparison so that match can attach it.
			lastScore = matchFinishedEvent.getScore();
		}
	}
}
