/*
 * Caches merged grammars by GrammarId. On a miss, it looks up the culture and the domain grammar
 * and merges them, then stores the result. Once the queue reaches cacheSize, the oldest entries
 * are evicted first. Any event it receives drops every entry, so the next lookups rebuild from the
 * managers.
 */
package com.g1.component.datasight.openparser.runtime.impl;

import com.g1.component.datasight.openparser.runtime.CultureRuntimeManager;
import com.g1.component.datasight.openparser.runtime.DomainRuntimeManager;
import com.g1.component.datasight.openparser.runtime.GrammarCache;
import com.g1.component.datasight.openparser.runtime.GrammarId;
import com.g1.component.datasight.openparser.runtime.GrammarNotFoundException;
import com.g1.component.datasight.openparser.runtime.InvalidCultureCodeException;
import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.culture.Culture;
import com.g1.component.openparser.domain.Grammar;
import com.pb.spectrum.api.event.ProductEventListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GrammarCacheImpl implements GrammarCache, ProductEventListener {
	final static private Log log = LogFactory.getLog(GrammarCache.class);
	
	final static private int DEFAULT_QUEUE_SIZE = 50;

	private DomainRuntimeManager domainRuntimeManager = null;
	private CultureRuntimeManager cultureRuntimeManager = null;
	private GrammarMerger merger = new GrammarMerger();

	/**
	 * The grammars map holds the entries, and grammarQueue holds their ids in insertion order to
	 * drive eviction, so both change together under the object lock.
	 */
	private Map<GrammarId, Grammar> grammars = new HashMap<GrammarId, Grammar>();
	private Queue<GrammarId> grammarQueue = new LinkedList<GrammarId>();

	private int cacheSize = DEFAULT_QUEUE_SIZE;
	
	public void setDomainRuntimeManager(DomainRuntimeManager domainMgr) {
		this.domainRuntimeManager = domainMgr;
	}
	
	public void setCultureRuntimeManager(CultureRuntimeManager cultureMgr) {
		this.cultureRuntimeManager = cultureMgr;
	}
	
	public void setCacheSize(int size) {
		this.cacheSize = size;
	}

	public void initialize() {
		// Nothing for now.
	}

	public void destroy() {
		// Nothing for now.
	}

	/**
	 * If createGrammar throws, neither collection changes, so a bad id is retried on every call.
	 */
	public synchronized Grammar getGrammar(GrammarId id) throws OpenParserException {
		Grammar grammar = grammars.get(id);
		
		// Create grammar, put into map, put into queue, and throw away oldest.
		if (grammar == null) {
			grammar = this.createGrammar(id);
			
			if (grammar != null) {
				// Eviction is first in, first out: with cacheSize 50 and 50 entries, the 51st miss
				// drops the earliest created entry, even if it was just read.
				if (grammarQueue.size() >= this.cacheSize) {
					GrammarId removedId = grammarQueue.poll();
					grammars.remove(removedId);
					
					if (log.isDebugEnabled())
						log.debug("Removed grammar from cache: " + removedId);
				}
				
				grammars.put(id, grammar);
			}
			else {
				grammarQueue.remove(id);
			}
			
			grammarQueue.offer(id);
		}
		
		return grammar;
	}
	
	public synchronized void clear() {
		if (log.isDebugEnabled())
			log.debug("Clearing cache");
		
		// Fresh collections replace the old ones, under the same lock as getGrammar.
		grammars = new HashMap<GrammarId, Grammar>();
		grammarQueue = new LinkedList<GrammarId>();
	}

	private Grammar createGrammar(GrammarId id) throws OpenParserException {
		if (log.isDebugEnabled())
			log.debug("Creating grammar " + id);
		
		// The culture is checked first, so an unknown culture raises InvalidCultureCodeException
		// even if the domain is unknown too.
		Culture culture = this.cultureRuntimeManager.getCulture(id.getCultureId());
		
		if(culture == null)
			throw new InvalidCultureCodeException(id.getCultureId());
		
		Grammar unmergedGrammar = this.domainRuntimeManager.getGrammar(id.getDomainId(), id.getCultureId());
		
		if (unmergedGrammar == null)
			throw new GrammarNotFoundException(id.getDomainId(), id.getCultureId());

		// The domain manager can fall back to a parent culture, for example from "en-us" to "en",
		// so the result keeps the found grammar's culture id but merges the requested culture.
		return new Grammar(unmergedGrammar.getCultureId(), this.merger.merge(unmergedGrammar, culture));
	}

	public void handleEvent(Serializable event) {
		// Any event clears the whole cache.
		this.clear();
	}


}
