/*
 * Map adapter that forwards every Map operation to a wrapped record and also carries
 * batch-matching state: a collection number, a match score, a first-in-collection flag and a list
 * of express duplicates. Because writes go through to the wrapped map, output fields set on a
 * BatchRecord appear on the wrapped record that is finally written. hashCode uses the wrapped
 * map's contents, while equals requires the very same wrapped instance. Java serialization is
 * rejected with UnsupportedOperationException.
 */
package com.g1.component.datasight.matcher.intraflow;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * This class is wrapper around {@link Map} to support batch matching. It provides the storage
 * for Collection number and Match score for {@link com.g1.component.matcher.IBatchMatcher}
 */
class BatchRecord implements java.util.Map, java.io.Externalizable {
	/**
	 * Stays null with the no-argument constructor, and then every forwarded Map call throws
	 * NullPointerException.
	 */
	private Map wrappedRecord = null;
	private Collection<Map> expressDuplicates;
	/**
	 * -1 means the record is in no collection yet; BatchMatcherStage tests for this value.
	 */
	private long collectionNumber = -1, matchScore = 0;
	private boolean isFirstInCollection = false;

	BatchRecord() {
		// Created here so the Map constructor, which chains to this one, also gets an empty list.
		this.expressDuplicates = new ArrayList<Map>();
	}

	BatchRecord(Map wrappedRecord) {
		this();
		this.wrappedRecord = wrappedRecord;
	}

	@Override
	public int hashCode() {
		// Records that are equal share one wrapped instance, so they also have equal hashes.
		return wrappedRecord.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BatchRecord that = (BatchRecord) obj;
		// Compares by reference, not by map contents, so two records wrapping equal but separate
		// maps are not equal.
		if (this.wrappedRecord != that.wrappedRecord)
			return false;
		return true;
	}

	@Override
	public int size() {
		return wrappedRecord.size();
	}

	@Override
	public boolean isEmpty() {
		return wrappedRecord.isEmpty();
	}

	@Override
	public boolean containsKey(Object key) {
		return wrappedRecord.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return wrappedRecord.containsValue(value);
	}

	@Override
	public Object get(Object key) {
		return wrappedRecord.get(key);
	}

	@Override
	public Object put(Object key, Object value) {
		return wrappedRecord.put(key, value);
	}

	@Override
	public Object remove(Object key) {
		return wrappedRecord.remove(key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void putAll(Map t) {
		wrappedRecord.putAll(t);
	}

	@Override
	public void clear() {
		wrappedRecord.clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set keySet() {
		return wrappedRecord.keySet();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection values() {
		return wrappedRecord.values();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Set<Entry> entrySet() {
		return wrappedRecord.entrySet();
	}

	public Collection<Map> getExpressDuplicates() {
		return expressDuplicates;
	}

	/**
	 * Each duplicate is written later with the parent's collection number and marked as an express
	 * match.
	 */
	public void addExpressDuplicate(Map exact) {
		this.expressDuplicates.add(exact);
	}

	public long getCollectionNumber() {
		return collectionNumber;
	}

	public void setCollectionNumber(long collectionNumber) {
		this.collectionNumber = collectionNumber;
	}

	public long getMatchScore() {
		return matchScore;
	}

	public void setMatchScore(long matchScore) {
		this.matchScore = matchScore;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Both Externalizable methods throw, so a BatchRecord cannot go through object streams.
		throw new UnsupportedOperationException("writeExternal not implemented");
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		throw new UnsupportedOperationException("readExternal not implemented");
	}

	public Map getWrappedRecord() {
		return wrappedRecord;
	}

	public boolean isFirstInCollection() {
		return isFirstInCollection;
	}

	public void setIsFirstInCollection(boolean isFirstInCollection) {
		this.isFirstInCollection = isFirstInCollection;
	}
}
