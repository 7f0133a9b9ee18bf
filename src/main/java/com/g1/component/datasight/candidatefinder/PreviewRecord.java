/*
 * JAXB-mapped row of a preview result: an ordered list of column and value entries, written inside
 * a wrapper element as repeated entry elements.
 */
package com.g1.component.datasight.candidatefinder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="PreviewRecord")
public class PreviewRecord
{
	private List<PreviewRecordEntry> entries = new ArrayList<PreviewRecordEntry>();
	
	public PreviewRecord()
	{
	}
	
	/**
	 * Copies the given list, so later changes to the caller's list do not reach this record. A
	 * null list gives an empty record.
	 */
	public PreviewRecord(List<PreviewRecordEntry> values)
	{
		entries = new ArrayList<PreviewRecordEntry>();
		if(values != null)
			entries.addAll(values);
	}
	
	public void addEntry(PreviewRecordEntry entry)
	{
		entries.add(entry);
	}
	
	@XmlElementWrapper 
  @XmlElement(name="entry")
	public List<PreviewRecordEntry> getEntries()
	{
		return entries;
	}
}
