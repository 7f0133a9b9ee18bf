/*
 * Runs a transactional match over the input rows. Each run of consecutive rows that share a
 * CandidateGroup value forms a group: its first row becomes the suspect, and each later row is
 * matched against that suspect and tagged Duplicate or Unique with a score. doExecute chooses
 * between two paths. The single-threaded path buffers each group in a MatchWindow. The
 * multithreaded path builds one MatchGroupWorker per group, which sends candidate matches to the
 * runtime manager's pool and is then run on a borrowed queue. Both paths end a group by calling
 * writeAllRecords and report progress through an ObserverList.
 */
package com.g1.component.datasight.matcher.transactional;

import com.g1.cdq.platform.ComponentContext;
import com.g1.cdq.util.rowcollector.RowCollection;
import com.g1.component.datasight.common.AbstractStage;
import com.g1.component.datasight.matcher.AbstractMatcherListener;
import com.g1.component.datasight.matcher.MatchSettingsObserver;
import com.g1.component.datasight.matcher.matchrule.runtime.MatchRuleRuntimeException;
import com.g1.component.datasight.matcher.matchrule.runtime.MatchRuleRuntimeManager;
import com.g1.component.matcher.MatchFinishedEvent;
import com.g1.component.matcher.MatchResult;
import com.g1.component.matcher.Matcher;
import com.g1.dcg.server.perfmon.Monitor;
import com.g1.dcg.server.perfmon.MonitorFactory;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public class MatcherStage extends AbstractStage {

   /**
    * Capacity handed to each of the two RowCollection instances that a MatchWindow creates.
    */
   private static final int IN_MEMORY_COLLECTION_SIZE = 1000;
   
   /** The transactional match runtime manager. */
   private TransactionalMatchRuntimeManager transactionalMatchRuntimeManager;

   /** The match rule runtime manager. */
   private MatchRuleRuntimeManager matchRuleRuntimeManager;
   
   /** The match queue. */
   private ExecutorService matchQueue;

   /**
    * Must be set before doExecute runs, since both paths pass this manager to settings.getMatcher.
    */
   public void setMatchRuleRuntimeManager(MatchRuleRuntimeManager matchRuleRuntimeManager) {
      this.matchRuleRuntimeManager = matchRuleRuntimeManager;  
   }
   
   /**
    * Must be set before doExecute runs, because it decides the threading mode and, in the
    * multithreaded path, supplies the queue and the matching pool.
    */
   public void setTransactionalMatchRuntimeManager(TransactionalMatchRuntimeManager transactionalMatchRuntimeManager) {
      this.transactionalMatchRuntimeManager = transactionalMatchRuntimeManager;    
   }
   
   /**
    * @see AbstractStage#doExecute(ComponentContext, StageContext) Method doExecute.
    * @param componentContext ComponentContext
    * @param stageContext StageContext
    * @throws StageException
    */
   @Override
   protected void doExecute(ComponentContext componentContext, StageContext stageContext) throws StageException {
      // Times the whole execution, whichever path is taken; the monitor is stopped after that path
      // returns.
      Monitor transactionalMatchMonitor = MonitorFactory.start("com.pb.spectrum.matcher.TransactionalMatch.execute");
      // Both paths set the same record fields, but the multithreaded path writes each group's
      // candidates in the order their matches complete.
      if (transactionalMatchRuntimeManager.isMultithreaded())
         executeMultithreaded(componentContext, stageContext);
      else
         executeSingleThreaded(componentContext, stageContext);
      transactionalMatchMonitor.stop();
   }

   /**
    * Works strictly in input order with matching done synchronously, so candidates are stored and
    * written in the order they were read. If rows of one CandidateGroup are separated by another
    * group, they form two groups, each with its own suspect.
    */
   private void executeSingleThreaded(ComponentContext componentContext, StageContext stageContext) throws StageException {

      MatcherStageSettings settings =
         (MatcherStageSettings) stageContext.getSettings();
      settings.setQueryMgr(componentContext.getQueryManager());

      License license = stageContext.getInterface(License.class);

      // The license is checked once before any row is read; below, it is incremented once per new
      // suspect, so usage counts groups rather than rows.
      license.check("AEM");
      DataMapFactory factory = stageContext.getInterface(DataMapFactory.class);

      MatchWindow currentWindow = null;
      try {
         MyMatcherListener matcherListener = new MyMatcherListener();

         Map<String, String> options = stageContext.getOptions();

         settings.setOutputDetailedMatchInfo(options);
         settings.setNonTransactionalStage(false);

         Matcher matcher = settings.getMatcher(options, matchRuleRuntimeManager);
         matcher.addMatcherListener(matcherListener);

         // Built on the matcher so that each observer it accepts is also registered as a matcher
         // listener.
         ObserverList transMatchObserverList = new ObserverList(matcher);
			Report reportInterface = null;
			ResourceBundle bundle = null;
         try {
         	reportInterface = stageContext.getInterface(Report.class);
            // addObservers may create a resource bundle; if bundles are unsupported, the stage
            // ends with a StageException carrying that message.
            addObservers(stageContext, settings, matcher, reportInterface, bundle, transMatchObserverList);
         }
         catch (ResourceBundlesNotSupportedException e){
            throw new StageException("Unable to capture analysis data: " + e.getMessage());
         }

         InputPort inputPort = stageContext.getInputPort(0);
         OutputPort outputPort = stageContext.getOutputPort(0);

         // The window starts without a suspect, so the first row read always falls outside it and
         // becomes the first suspect.
         currentWindow = new MatchWindow(factory);

         DataMap suspectMap;
         transMatchObserverList.notifyTransMatchStarted();
         // For each row, observers first get inputRecordReceived. A candidate then gets the match
         // start and finish pair; a new suspect instead follows the previous group's
         // candidateGroupFinished with candidateGroupStarted.
         while ((suspectMap = inputPort.read()) != null) {
            transMatchObserverList.notifyInputRecordReceived(suspectMap);
            if (currentWindow.isInCurrentWindow(suspectMap)) {
               // If the following CandidateGroup is found by the matcher to be a match, it should be added to the 
               // duplicateCandidates Collection.  If it is found not to be a match it should be added to the uniqueCandidates Collection. 
               transMatchObserverList.notifyCandidateRecordMatchStarted(suspectMap);
               // Example: with the suspect in group "A" and next rows "A", "A", "B", the two "A"
               // rows are matched here, and "B" flushes group A and becomes the next suspect.
               MatchResult matchResult = matcher.match(currentWindow.getCurrentSuspect(), suspectMap);
               boolean isMatch = matchResult.isMatched();
               String matchScore = matchResult.getRoundedScoreString();
               // Both outcomes get the rounded score. Candidates are flagged D or U here, while
               // the suspect later gets Y or N.
               suspectMap.put("MatchScore", matchScore);

               if (isMatch) {
                  suspectMap.put("MatchRecordType", "Duplicate");
                  suspectMap.put("HasDuplicates", "D");
                  currentWindow.addDuplicateCandidate(suspectMap);
               } else {
                  suspectMap.put("MatchRecordType", "Unique");
                  suspectMap.put("HasDuplicates", "U");
                  currentWindow.addUniqueCandidate(suspectMap);
               }
               transMatchObserverList.notifyCandidateRecordMatchFinished(suspectMap);
            } else {
               license.increment("AEM");
               // The suspect is not compared with anything, so its MatchScore is empty.
               suspectMap.put("MatchRecordType", "Suspect");
               suspectMap.put("MatchScore", "");
               // Writes the previous group before reset clears its collections; on the very first
               // row there is no suspect yet, so nothing is written.
               currentWindow.finishAndWrite(outputPort, transMatchObserverList, settings.outputUniqueCandidates());
               currentWindow.reset(suspectMap);
               transMatchObserverList.notifyCandidateGroupStarted(suspectMap);
            }
         }
         // Flushes the last group once input ends; with empty input the suspect is still null, so
         // nothing is written and no group events are sent.
         currentWindow.finishAndWrite(outputPort, transMatchObserverList, settings.outputUniqueCandidates());
         transMatchObserverList.notifyTransMatchFinished();
      } catch (MatchRuleRuntimeException e) {
         throw new StageException(e);
      } finally {
         // Closes both RowCollections whether matching finished or threw.
         if (currentWindow != null)
            currentWindow.close();
      }
   }

   /**
    * Passes stage events to the observers that declared themselves applicable. In the
    * multithreaded path its methods are called from the reading thread, the pool threads and the
    * queue thread.
    */
   private static class ObserverList {
      private List<TransMatcherObserver> observers;
      private  Matcher matcher;

      private ObserverList(Matcher matcher) {
         this.matcher = matcher;
         observers = new ArrayList<TransMatcherObserver>();
      }
      
      /**
       * An observer that is not applicable is dropped entirely: it gets neither stage events nor
       * matcher listener callbacks.
       */
      public void addObserver(TransMatcherObserver obs){
         if(obs.isObserverApplicable()) {
            matcher.addMatcherListener(obs);
            observers.add(obs);
         }
      }
      
      /**
       * Each notify method returns at once when no observer was accepted.
       */
      public void notifyTransMatchStarted(){
        if(observers.isEmpty()){
            return;
        }
         for(TransMatcherObserver obs : observers) 
            obs.transMatchStarted();
      }
      
      public void notifyInputRecordReceived(DataMap row){
         if(observers.isEmpty()){
            return;
         }
         for(TransMatcherObserver obs : observers) 
            obs.inputRecordReceived(row);
      }
      
      public void notifyCandidateGroupStarted(DataMap suspect){
         if(observers.isEmpty()){
            return;
         }
         for(TransMatcherObserver obs : observers){ 
            obs.candidateGroupStarted(suspect);
         }
      }
      
      public void notifyCandidateRecordMatchStarted(DataMap candidate){
         if(observers.isEmpty()){
            return;
         }
         for(TransMatcherObserver obs : observers) 
            obs.candidateRecordMatchStarted(candidate);
      }
      
      public void notifyCandidateRecordMatchFinished(DataMap candidate){
         if(observers.isEmpty()){
            return;
         }
         for(TransMatcherObserver obs : observers) 
            obs.candidateRecordMatchFinished(candidate);
      }
      
      /**
       * hasCandidates is true when the group had any candidate, duplicate or unique, even if
       * uniques are not written.
       */
      public void notifyCandidateGroupFinished(DataMap suspect, boolean hasCandidates){
         if(observers.isEmpty()){
            return;
         }
         for(TransMatcherObserver obs : observers) 
            obs.candidateGroupFinished(suspect, hasCandidates);
      }
      
      public void notifyTransMatchFinished(){
         if(observers.isEmpty()){
            return;
         }
         for(TransMatcherObserver obs : observers) 
            obs.transMatchFinished();
      }
   }
   /**
    * Writes one group: the suspect first, then duplicates, then uniques if enabled. MatchGroupSize
    * counts the suspect and all candidates, including unwritten uniques, and DuplicateCount goes
    * only on the suspect and duplicates. Example: 2 duplicates and 3 uniques give size 6 and count
    * 2; with uniques off only 3 rows are written, each still saying 6.
    */
   private static void writeAllRecords(DataMapFactory factory, DataMap currentSuspect,
      Collection<Map> duplicateCandidates, Collection<Map> uniqueCandidates, OutputPort outputPort, boolean outPutUniqueRecords) {
      int groupSize = duplicateCandidates.size() + uniqueCandidates.size() + 1;
      int duplicateSize = duplicateCandidates.size();
      // First we write out the suspect
      currentSuspect.put("MatchGroupSize", groupSize);
      currentSuspect.put("DuplicateCount", duplicateSize);
      outputPort.write(currentSuspect);
      // Now we write out all of the duplicateCandidates...
      for (Map data : duplicateCandidates) {
         data.put("MatchGroupSize", groupSize);
         data.put("DuplicateCount", duplicateSize);
         // Candidates are held as Maps and rebuilt into DataMaps through the factory; the suspect
         // is written directly.
         outputPort.write(factory.create(data));
      }
      //Now all the unique candidates
      if (outPutUniqueRecords) {
         for (Map data : uniqueCandidates) {
            data.put("MatchGroupSize", groupSize);
            outputPort.write(factory.create(data));
         }
      }
   }

   /**
    * Holds one group for the multithreaded path. The reading thread submits its candidate matches,
    * and once the group has ended the worker itself runs on the queue to wait for those matches
    * and write the group.
    */
   class MatchGroupWorker implements Runnable {

      private Collection uniqueCandidates;
      private Collection duplicateCandidates;
      private CompletionService<MatchResult> matchingQueue;
      private DataMapFactory factory;
      private  Matcher matcher;
      private MatcherStageSettings settings;
      private OutputPort outputPort;
      private int count = 0;
      private String suspectGroup;
      private DataMap currentSuspect = null;
      private ObserverList transMatchObserverList = null;

      public MatchGroupWorker(TransactionalMatchRuntimeManager manager, DataMapFactory factory,
         Matcher matcher, MatcherStageSettings settings, DataMap suspect, OutputPort outputPort, 
         ObserverList transMatchObserverList) {
         this.factory = factory;
         this.matcher = matcher;
         this.settings = settings;
         this.outputPort = outputPort;
         this.transMatchObserverList = transMatchObserverList;
         // Each worker wraps the shared pool in its own completion service, so take() in run
         // yields only this group's results.
         matchingQueue = new ExecutorCompletionService<MatchResult>(manager.getPool());

         // Synchronized because pool threads append concurrently; candidates end up in completion
         // order, not input order.
         uniqueCandidates = Collections.synchronizedList(new ArrayList());
         duplicateCandidates = Collections.synchronizedList(new ArrayList());
         currentSuspect = suspect;
         // The group key is captured once; isInCurrentWindow compares rows against it with the
         // same null-equal rule as MatchWindow.
         suspectGroup = (String) suspect.get("CandidateGroup");

      }

      public boolean isInCurrentWindow(DataMap row) {
         String rowGroup = (String) row.get("CandidateGroup");
         return (suspectGroup == null && rowGroup == null)
            || (suspectGroup != null && suspectGroup.equals(rowGroup));
      }

      /**
       * Called on the reading thread. The task runs on a pool thread, where it tags and stores the
       * candidate and notifies observers.
       */
      public void submitMatch(final DataMap data, final ObserverList transMatchObserverList) {
         Callable<MatchResult> task = new Callable<MatchResult>() {
            public MatchResult call() throws Exception {
               transMatchObserverList.notifyCandidateRecordMatchStarted(data);
               // Tasks of one group call the same Matcher concurrently with the same suspect
               // DataMap.
               MatchResult matchResult = matcher.match(currentSuspect, data);
               boolean isMatch = matchResult.isMatched();
               String matchScore = matchResult.getRoundedScoreString();
               data.put("MatchScore", matchScore);
               if (isMatch) {
                  data.put("MatchRecordType", "Duplicate");
                  data.put("HasDuplicates", "D");
                  addDuplicateCandidate(data);
               } else {
                  data.put("MatchRecordType", "Unique");
                  data.put("HasDuplicates", "U");
                  addUniqueCandidate(data);
               }
               transMatchObserverList.notifyCandidateRecordMatchFinished(data);
               return matchResult;
            }

         };

         // count is raised on the reading thread, and the worker is queued only after its group
         // ends, so count is final before run reads it.
         count++;
         matchingQueue.submit(task);
      }

      /**
       * Method addUniqueCandidate.
       * @param candidate DataMap
       */
      void addUniqueCandidate(DataMap candidate) {
         uniqueCandidates.add(candidate);
      }

      /**
       * Method addDuplicateCandidate.
       * @param candidate DataMap
       */
      void addDuplicateCandidate(DataMap candidate) {
         duplicateCandidates.add(candidate);
      }

      @Override
      public void run() {
         try {
            for (int i = 0; i < count; i++) {
               // take blocks once for each of the count tasks, and get rethrows a failed task as
               // ExecutionException.
               matchingQueue.take().get();
            }
            // Runs only after every candidate of the group has finished; a group with no
            // candidates has count 0 and is written at once.
            finishAndWrite(outputPort);
         } catch (InterruptedException e) {
            e.printStackTrace();
         } catch (ExecutionException e) {
            // Wrapping the cause makes the failure surface through this group's Future, where
            // executeMultithreaded turns it into a StageException.
            throw new RuntimeException(e.getCause());
         }
      }

      void finishAndWrite(OutputPort outputPort) {
         if (currentSuspect != null) {
            if (duplicateCandidates.size() > 0)
               currentSuspect.put("HasDuplicates", "Y");
            else{
               currentSuspect.put("HasDuplicates", "N");
            }
            writeAllRecords(factory, currentSuspect, duplicateCandidates, uniqueCandidates, outputPort, settings.outputUniqueCandidates());
            // Example: 0 duplicates and 2 uniques give the suspect HasDuplicates N, yet
            // hasCandidates is true.
            if((!duplicateCandidates.isEmpty() && duplicateCandidates.size() != 0)
               || (!uniqueCandidates.isEmpty() && uniqueCandidates.size() != 0))
            {
               transMatchObserverList.notifyCandidateGroupFinished(currentSuspect, true); 
            }
            else{
               transMatchObserverList.notifyCandidateGroupFinished(currentSuspect, false);
            }
         }
      }

   }

   /**
    * The reading thread only dispatches work: matching runs on the manager's pool and writing runs
    * on the borrowed queue.
    */
   private void executeMultithreaded(ComponentContext componentContext,
      StageContext stageContext) throws StageException {
      MatcherStageSettings settings = (MatcherStageSettings) stageContext.getSettings();
      settings.setQueryMgr(componentContext.getQueryManager());
      License license = stageContext.getInterface(License.class);
      license.check("AEM");
      DataMapFactory factory = stageContext.getInterface(DataMapFactory.class);
      ThreadPoolExecutor matchQueue = null;
      try {
         // The queue is borrowed and is given back when execution ends. It appears to run the
         // group workers one at a time, which keeps each group's rows together in the output.
         matchQueue = transactionalMatchRuntimeManager.borrowSingleThreadedQueue();
         Map<String, String> options = stageContext.getOptions();
         settings.setOutputDetailedMatchInfo(options);
         settings.setNonTransactionalStage(false);

         Matcher matcher = settings.getMatcher(options, matchRuleRuntimeManager);

         InputPort inputPort = stageContext.getInputPort(0);
         OutputPort outputPort = stageContext.getOutputPort(0);
         Report reportInterface = stageContext.getInterface(Report.class);
			ResourceBundle bundle = null;
         ObserverList transMatchObserverList = new ObserverList(matcher);
         // Here a ResourceBundlesNotSupportedException is caught by the general catch below and
         // wrapped whole.
         addObservers(stageContext, settings, matcher, reportInterface, bundle, transMatchObserverList);
         MyMatcherListener matcherListener = new MyMatcherListener();
         matcher.addMatcherListener(matcherListener);
         MatchGroupWorker currentGroupWorker = null;
         List<Future<?>> groupResults = new ArrayList<Future<?>>();

         DataMap suspectMap;
         transMatchObserverList.notifyTransMatchStarted();
         while ((suspectMap = inputPort.read()) != null) {
            transMatchObserverList.notifyInputRecordReceived(suspectMap);

            // The first row finds no worker and always starts a group.
            if (currentGroupWorker != null && currentGroupWorker.isInCurrentWindow(suspectMap)) {
               currentGroupWorker.submitMatch(suspectMap, transMatchObserverList);
            } else {
               license.increment("AEM");
               // The previous worker is queued only now, after all of its candidate matches have
               // been submitted.
               if (currentGroupWorker != null)
                  groupResults.add(matchQueue.submit(currentGroupWorker));
               suspectMap.put("MatchRecordType", "Suspect");
               suspectMap.put("MatchScore", "");

               // The new worker is bound to this row as suspect, and the row is tagged Suspect
               // before observers hear that the group started.
               currentGroupWorker = new MatchGroupWorker(transactionalMatchRuntimeManager, factory,
                  matcher, settings, suspectMap, outputPort, transMatchObserverList);
               transMatchObserverList.notifyCandidateGroupStarted(suspectMap);
            }
         }
         if (currentGroupWorker != null)
            groupResults.add(matchQueue.submit(currentGroupWorker));
         // Futures are awaited in submission order; a failed group is wrapped by the catch below,
         // and transMatchFinished is then not sent.
         for (Future<?> groupResult : groupResults)
            groupResult.get();
         transMatchObserverList.notifyTransMatchFinished();
      } catch (Exception e) {
         throw new StageException(e);
      } finally {
         if (matchQueue != null)
            try {
               // The queue is handed back on success and on failure; an error while returning it
               // is itself reported as a StageException.
               transactionalMatchRuntimeManager.returnSingleThreadedQueue(matchQueue);
            } catch (Exception e) {
               throw new StageException(e);
            }
      }
   }

   private void addObservers(StageContext stageContext,
      MatcherStageSettings settings, Matcher matcher, Report reportInterface,
		ResourceBundle bundle, ObserverList transMatchObserverList) 
		throws ResourceBundlesNotSupportedException{

		// Observers are installed when analysis is requested for a run carrying a JobID, or when
		// the TRANS_MATCH_SUMMARY report table is active.
		if((settings.shouldDoMatchAnalysis() && stageContext.get("JobID") != null) 
			|| reportInterface.isTableActive("TRANS_MATCH_SUMMARY")){
			if(settings.shouldDoMatchAnalysis()){
				// A bundle is created only when analysis is on; in the report-only case the
				// observers receive a null bundle.
				ResourceBundleFactory resourceBundleFactory = stageContext.getInterface(ResourceBundleFactory.class);
				bundle = resourceBundleFactory.create(
					"TransactionalMatchAnalysisData", "TransactionalMatchAnalysisData");
			}
			// Each of the three observers is kept only if its isObserverApplicable returns true.
			transMatchObserverList.addObserver(new DetailedTransMatcherObserver(bundle, matcher));
			transMatchObserverList.addObserver(new SummaryTransMatcherObserver(bundle, stageContext.getInterface(Report.class), settings.shouldDoMatchAnalysis()));
			transMatchObserverList.addObserver(new MatchSettingsObserver(bundle, settings.getSettingXMLString()));
		}
	}

   /**
    * Buffer for the single-threaded path: the current suspect plus its candidates, split by match
    * outcome.
    */
   private static class MatchWindow {

      private RowCollection uniqueCandidates;
      private RowCollection duplicateCandidates;
      private DataMap currentSuspect = null;
      private DataMapFactory factory;

      /**
       * Constructor for MatchWindow.
       * @param factory DataMapFactory
       */
      MatchWindow(DataMapFactory factory) {
         uniqueCandidates = new RowCollection(factory, IN_MEMORY_COLLECTION_SIZE);
         duplicateCandidates = new RowCollection(factory, IN_MEMORY_COLLECTION_SIZE);
         this.factory = factory;
      }

      /**
       * Method close.
       */
      void close() {
         uniqueCandidates.close();
         duplicateCandidates.close();
      }

      /**
       * Method addUniqueCandidate.
       * @param candidate DataMap
       */
      void addUniqueCandidate(DataMap candidate) {
         uniqueCandidates.add(candidate);
      }

      /**
       * Method addDuplicateCandidate.
       * @param candidate DataMap
       */
      void addDuplicateCandidate(DataMap candidate) {
         duplicateCandidates.add(candidate);
      }

      /**
       * Method reset.
       * @param suspect DataMap
       */
      void reset(DataMap suspect) {
         // Called right after finishAndWrite, so the previous group's collections are emptied only
         // once they have been written.
         currentSuspect = suspect;
         uniqueCandidates.clear();
         duplicateCandidates.clear();
      }

      /**
       * Method getCurrentSuspect.
       * @return DataMap
       */
      DataMap getCurrentSuspect() {
         return currentSuspect;
      }

      boolean isInCurrentWindow(DataMap row) {
         // With no suspect yet, every row starts a new group.
         if (currentSuspect == null)
            return false;
         String suspectGroup = (String) currentSuspect.get("CandidateGroup");
         String rowGroup = (String) row.get("CandidateGroup");
         // Example: null and null count as one group, as do "A" and "A"; "A" with null, or null
         // with "A", do not.
         return (suspectGroup == null && rowGroup == null)
            || (suspectGroup != null && suspectGroup.equals(rowGroup));
      }

      /**
       * Same output and event logic as MatchGroupWorker.finishAndWrite, except that candidates
       * keep their input order.
       */
      void finishAndWrite(OutputPort outputPort, ObserverList transMatchObserverList, boolean outPutUniqueRecords) {
         if (getCurrentSuspect() != null) {
            if (duplicateCandidates.size() > 0)
               getCurrentSuspect().put("HasDuplicates", "Y");
            else
               getCurrentSuspect().put("HasDuplicates", "N");
            writeAllRecords(factory, currentSuspect, duplicateCandidates, uniqueCandidates,
               outputPort, outPutUniqueRecords);
            if((!duplicateCandidates.isEmpty() && duplicateCandidates.size() != 0)
               || (!uniqueCandidates.isEmpty() && uniqueCandidates.size() != 0))
               transMatchObserverList.notifyCandidateGroupFinished(getCurrentSuspect(), true); 
            else{
               transMatchObserverList.notifyCandidateGroupFinished(getCurrentSuspect(), false);
            }
         }   
      }
   }
   /**
    * Keeps the score of the most recent matchFinished event from the matcher it is registered on.
    */
   private static class MyMatcherListener extends AbstractMatcherListener {
      private double score = 0.0d;

      @Override
      public void matchFinished(MatchFinishedEvent matchFinishedEvent) {
         score = matchFinishedEvent.getScore();
      }

      public double getScore() {
         return score;
      }
   }
}
