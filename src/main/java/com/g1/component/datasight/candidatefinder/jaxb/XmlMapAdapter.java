/*
 * Lets JAXB carry a Map<String, String> as a HashMapType that holds a list of key/value entries.
 * marshal builds one HashMapEntryType for each key, in the iteration order of the given map.
 * unmarshal rebuilds a HashMap from those entries.
 */
package com.g1.component.datasight.candidatefinder.jaxb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Adapter that marshals a String map as a list of key/value entries and back.
 */
public class XmlMapAdapter extends XmlAdapter<XmlMapAdapter.HashMapType, Map<String, String>> {

	/**
	 * A missing entry list yields an empty map. When two entries share a key, the later entry's
	 * value is kept.
	 */
	@Override
	public Map<String, String> unmarshal(HashMapType map) throws Exception {
		Map<String, String> outputMap = new HashMap<>();
		List<HashMapEntryType> entries = map.getEntries();
		if (entries != null)
			for (HashMapEntryType entry : entries) {
				outputMap.put(entry.getKey(), entry.getValue());
			}
		return outputMap;
	}

	@Override
	public HashMapType marshal(Map<String, String> v) throws Exception {
		List<HashMapEntryType> entries = new ArrayList<>();
		for (String key : v.keySet()) {
			HashMapEntryType hashMapEntry = new HashMapEntryType();
			hashMapEntry.setKey(key);
			hashMapEntry.setValue(v.get(key));
			entries.add(hashMapEntry);
		}

		HashMapType myMap = new HashMapType();
		myMap.setEntries(entries);

		return myMap;
	}

	@XmlType(name = "HashMapType")
	public static class HashMapType {
		private List<HashMapEntryType> entries;

		public List<HashMapEntryType> getEntries() {
			return entries;
		}

		/**
		 * The annotations on this setter make the list appear as a wrapper element containing one
		 * child named entry per item.
		 */
		@XmlElementWrapper
		@XmlElement(name = "entry")
		public void setEntries(List<HashMapEntryType> entries) {
			this.entries = entries;
		}
	}

	@XmlType(name = "HashMapEntryType")
	public static class HashMapEntryType {
		private String key;
		private String value;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
