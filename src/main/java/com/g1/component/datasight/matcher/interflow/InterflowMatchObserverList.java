/*
 * Keeps the interflow observers and forwards each lifecycle event to them in the order they were
 * added. addObserver skips any observer whose isObserverApplicable is false, so a
 * DetailedInterflowMatchObserver without a bundle gets neither matcher nor interflow events.
 * notifyTransMatchStarted has to come before the record events, because
 * DetailedInterflowMatchObserver opens its report writer there.
 */
package com.g1.component.datasight.matcher.interflow;

import com.g1.component.matcher.Matcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Dispatches interflow match events to the registered observers.
 */
public class InterflowMatchObserverList {

    /**
     * Insertion order is dispatch order; duplicates are not filtered, so an observer added twice
     * is notified twice by this list.
     */
    private List<InterflowMatchObserver> observers;
    /**
     * Receives each applicable observer as a listener, so observers also get the matcher's own
     * events.
     */
    private Matcher matcher;

    /**
     * Creates a new InterflowMatchObserverList
     */
    public InterflowMatchObserverList(Matcher matcher) {
        this.matcher = matcher;
        observers = new ArrayList<InterflowMatchObserver>();
    }

    /**
     * Add an applicable observer to the dispatch list. First the matcher has the listener added via <code>matcher.addMatcherListener(obs)</code>.
     * Then the listener is added to the general list dispatch list. 
     */
    public void addObserver(InterflowMatchObserver obs) {
        if (obs.isObserverApplicable()) {
            // Registered with the matcher before joining the list; an observer that is not
            // applicable reaches neither.
            matcher.addMatcherListener(obs);
            observers.add(obs);
        }
    }

    public void notifyTransMatchStarted() {
        if (!observers.isEmpty()) {
            for (InterflowMatchObserver observer : observers) {
                observer.transMatchStarted();
            }
        }
    }

    /**
     * Called from InputPortRowMapIterator.hasNext once for each row read.
     */
    public void notifyInputRecordReceived(Map inputRecord) {
        if (!observers.isEmpty()) {
            for (InterflowMatchObserver observer : observers) {
                observer.inputRecordReceived(inputRecord);
            }
        }
    }

    /**
     * Dispatched like the notify methods despite its name.
     */
    public void writeSuspect(Map suspect, String candidateGroup) {
        if (!observers.isEmpty()) {
            for (InterflowMatchObserver observer : observers) {
                observer.writeSuspect(suspect, candidateGroup);
            }
        }
    }

    /**
     * DetailedInterflowMatchObserver stamps the group and sequence ids onto the suspect map here,
     * so this must run before writeSuspect.
     */
    public void notifyCandidateGroupStarted(Map suspectRecord, String candidateGroup) {
        if (!observers.isEmpty()) {
            for (InterflowMatchObserver observer : observers) {
                observer.candidateGroupStarted(suspectRecord, candidateGroup);
            }
        }
    }

    public void notifyCandidateRecordMatchStarted(Map candidate) {
        if (!observers.isEmpty()) {
            for (InterflowMatchObserver observer : observers) {
                observer.candidateRecordMatchStarted(candidate);
            }
        }
    }

    public void notifyCandidateRecordMatchFinished(Map matchRecord, String candidateGroup, boolean isExpressMatch) {
        if (!observers.isEmpty()) {
            for (InterflowMatchObserver observer : observers) {
                observer.candidateRecordMatchFinished(matchRecord, candidateGroup, isExpressMatch);
            }
        }
    }

    public void notifyCandidateGroupFinished(Map suspectRecord) {
        if (!observers.isEmpty()) {
            for (InterflowMatchObserver observer : observers) {
                observer.candidateGroupFinished(suspectRecord);
            }
        }
    }

    /**
     * Last event; DetailedInterflowMatchObserver writes its match analysis XML and closes its
     * writer here.
     */
    public void notifyTransMatchFinished() {
        if (!observers.isEmpty()) {
            for (InterflowMatchObserver observer : observers) {
                observer.transMatchFinished();
            }
        }
    }

}
