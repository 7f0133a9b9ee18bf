/*
 * JAXB-mapped preview result. It holds the query's column names and its rows, and each list is
 * written inside a wrapper as columnName or record elements.
 */
package com.g1.component.datasight.candidatefinder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="PreviewResponse")
public class PreviewResponse
{
  /**
   * Null until setColumnNames is called. The list is stored exactly as given, with no copy made.
   */
  private List<String> columnNames;
	private List<PreviewRecord> records = new ArrayList<PreviewRecord>();
	
	public void setColumnNames(List<String> names)
	{
	  columnNames = names;
	}
	
	public void add(PreviewRecord record)
	{
		records.add(record);
	}
	
	@XmlElementWrapper 
  @XmlElement(name="columnName")
	public List<String> getColumnNames()
	{
	  return columnNames;
	}
	
	@XmlElementWrapper 
  @XmlElement(name="record")
	public List<PreviewRecord> getRecords()
	{
		return records;
	}
}
