package com.g1.component.datasight.matcher.interflow;

import com.g1.cdq.common.io.sort.RewindableIterator;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.LicenseException;

import java.util.Iterator;
import java.util.Map;

/**
 * Keeps track of matching session for merge-style interflow matching.
 */
public class InterflowMatchSession
{
    private Iterator suspectIterator;
    private RewindableIterator candidateIterator;
    private String groupByField;
    private InterflowMatchServices services;
    private InterflowMatchObserverList observerList;
    
    private Map     currentCandidate = null;
    private String  currentCandidateGroup = null;
    private String  markedCandidateGroup = null;
    
    private Map     currentSuspect = null;
    private String  currentSuspectGroup = null;    

    /**
     * A one-record read-ahead, so match() can tell whether the next suspect shares the current
     * group and mark the candidate position before the group's candidates are used up.
     */
    private Map     lookAheadSuspect = null;
    private String  lookAheadSuspectGroup = null;
    
    private License license;
    
    /**
     * Initializes the match session.
     * @param suspectIterator the suspect, sorted input for interflow matching
     * @param candidateIterator the candidate, sorted input for interflow matching
     * @param groupByField the field used for grouping suspects and candidates
     * @param services matching services config
     * @param observerList match observer config
     * @param license license module for tracking records processed
     */
    public InterflowMatchSession(Iterator suspectIterator, 
    		RewindableIterator candidateIterator, String groupByField, 
    		InterflowMatchServices services, InterflowMatchObserverList observerList, License license)
    {
        this.suspectIterator     = suspectIterator;
        this.candidateIterator   = candidateIterator;
        this.groupByField        = groupByField;
        this.services            = services;
        this.observerList        = observerList;
        this.license 			 = license;
    }
    
    /**
     * Called to trigger the match process.
     * @throws LicenseException if the license check fails
     */
    public void match() throws LicenseException 
    {
        // prime the pump
        boolean initialSuspect = nextSuspect();
        boolean initialCandidate = nextCandidate();

        // With no candidates, every suspect is still read and written out once; the loop body is
        // empty because nextSuspect does all the work.
        if (!initialCandidate && initialSuspect)
        {
            // no candidates to match; close out the remaining suspects
            while (nextSuspect());
            return;
        }

        boolean shouldContinue = (initialSuspect && initialCandidate);
        boolean isPreparingToRewind = false;
        
        while (shouldContinue)
        {
            int compareGroupResult;
            if (currentSuspectGroup == null)
            {
                // A null suspect group sorts before every candidate, so the suspect is finished
                // without any comparison.
                compareGroupResult = -1;
            }
            else if (currentCandidate == null || currentCandidateGroup == null)
            {
                // A null candidate group sorts after the suspect, so the candidate side advances
                // until a real group appears.
                compareGroupResult = 1;
            }
            else
            {
                compareGroupResult = currentSuspectGroup.compareTo(currentCandidateGroup);
            }

            if (compareGroupResult == 0)
            {
                // Only the first suspect of a run sharing a group sets the mark, so later suspects
                // in that run replay the group's candidates from the same position.
                if ((!isPreparingToRewind) && currentSuspectGroup.equals(lookAheadSuspectGroup))
                {
                    markCandidateIterator();
                    isPreparingToRewind = true;
                }

                // The candidate takes the suspect's detail-report group value, so the candidate
                // row is reported under the suspect it was compared with.
                currentCandidate.put("InterflowMatchDetailReport_CandidateGroup",
                        currentSuspect.get("InterflowMatchDetailReport_CandidateGroup"));

                currentCandidate.remove("HasDuplicates");

                currentCandidate.put("MatchRecordType", "Candidate");

                // match candidate
                observerList.notifyCandidateRecordMatchStarted(currentCandidate);
                
                boolean isExpressKeyMatch = false;
                
                // A candidate that shouldMatch rejects is neither added to the suspect's
                // collection nor made unique, but it still gets the finish notification below.
                if (services.shouldMatch(currentSuspect, currentCandidate)){
                	isExpressKeyMatch = services.expressKeyMatch(currentSuspect, currentCandidate);
                	if (isExpressKeyMatch || services.match(currentSuspect, currentCandidate)) 
                	{
                	    services.sameDuplicateCollection(currentSuspect, currentCandidate);
                	}
                	else 
                	{
                	    services.uniqueCollection(currentCandidate);
                    }
                }

                observerList.notifyCandidateRecordMatchFinished(currentCandidate, currentSuspectGroup, isExpressKeyMatch);

                // Running out of candidates during a multi-suspect group rewinds to the mark, so
                // the next suspect in the group sees the same candidates again.
                if (!nextCandidate())
                {
                    if (isPreparingToRewind)
                    {
                        rewindCandidateIterator();
                        isPreparingToRewind = false;
                    }

                    shouldContinue = nextSuspect();
                }
            }
            else if (compareGroupResult < 0)
            {
                String lastSuspectGroup = currentSuspectGroup;
                
                shouldContinue = nextSuspect();

                // Two null groups count as the same group here, but the candidate iterator is
                // rewound only when this group set a mark.
                if (isPreparingToRewind && ((lastSuspectGroup == null && currentSuspectGroup == null)
                        || (lastSuspectGroup != null && lastSuspectGroup.equals(currentSuspectGroup))))
                {
                    // same suspect group again -- rewind the candidates to the mark
                    rewindCandidateIterator();
                    isPreparingToRewind = false;
                }
            }
            else
            {
                // While a rewind is pending, the mark follows each skipped candidate, so it stays
                // on the first candidate that could still match.
                if (!nextCandidate())
                {
                    shouldContinue = nextSuspect();
                }
                else if (isPreparingToRewind)
                {
                    markCandidateIterator();
                }
            }
        }
    }
    
    /**
     * Reads or writes the next suspect.
     * @return boolean flag to indicate if processing should continue
     * @throws LicenseException if the license check fails
     */
    private boolean nextSuspect() throws LicenseException
    {
        // The first call finds no current suspect, so it fills the look-ahead first; later calls
        // write out the finished suspect before moving on.
        if (currentSuspect != null)
        {
            final Map outputSuspect = services.finishedSuspect(currentSuspect);

            observerList.writeSuspect(outputSuspect, currentSuspectGroup);
            observerList.notifyCandidateGroupFinished(outputSuspect);
        }
        else
        {
        	if (suspectIterator.hasNext())
            {
                lookAheadSuspect = (Map) suspectIterator.next();
                clearCollection(lookAheadSuspect);
                lookAheadSuspectGroup = getGroup(lookAheadSuspect);
            }
        }

        currentSuspect = lookAheadSuspect;
        currentSuspectGroup = lookAheadSuspectGroup;

        if (currentSuspect == null) return false;
        
	    // The count is taken once per suspect read, and only when a license was given.
	    if(null != license){
			license.increment("AEM");
		}
        
        observerList.notifyCandidateGroupStarted(currentSuspect, currentSuspectGroup);

        // The look-ahead is filled only after the group-started notification, so observers see
        // suspects in input order.
        if (suspectIterator.hasNext())
        {
            lookAheadSuspect = (Map) suspectIterator.next();
            clearCollection(lookAheadSuspect);
            lookAheadSuspectGroup = getGroup(lookAheadSuspect);
        }
        else
        {
        	lookAheadSuspect = null;
            lookAheadSuspectGroup = null;
        }

        return true;
    }
    
    /**
     * Reads the next candidate.
     * @return boolean flag to indicate if the next candidate exists
     */
    private boolean nextCandidate()
    {
        // The previous candidate is handed back through finishedCandidate before the current
        // candidate is replaced.
        if (currentCandidate != null)
        {
            services.finishedCandidate(currentCandidate);
        }

        boolean hasNext = candidateIterator.hasNext();

        if (hasNext)
        {
            currentCandidate = (Map) candidateIterator.next();
            clearCollection(currentCandidate);
            currentCandidateGroup = getGroup(currentCandidate);
        }
        else
        {
        	currentCandidate = null;
            currentCandidateGroup = null;
        }

        return hasNext;
    }
    
    private void clearCollection(Map record)
    {
    	// The key stays in the map with a null value, so each pass starts from a cleared
    	// collection number.
    	record.put("CollectionNumber", null);
    }
    
    private String getGroup(Map record)
    {
        return (String) record.get(groupByField);
    }
    
    /**
     * Marks the current candidate position.
     */
    private void markCandidateIterator()
    {
        markedCandidateGroup = currentCandidateGroup;
        candidateIterator.mark();
    }
    
    /**
     * Rewinds the candidate iterator.
     */
    @SuppressWarnings("unchecked")
    private void rewindCandidateIterator()
    {
        // If no mark was ever set, this does nothing and the iterator stays at its end.
        if (markedCandidateGroup != null)
        {
            candidateIterator.rewind();
            
            // The record read after rewind replaces the current candidate, and its group is taken
            // from the mark rather than read again.
            currentCandidate = (Map) candidateIterator.next();
            currentCandidate.put("CollectionNumber", null);
            currentCandidateGroup = markedCandidateGroup;
        }
    }
}
