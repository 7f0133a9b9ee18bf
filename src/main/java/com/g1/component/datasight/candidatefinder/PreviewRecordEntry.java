/*
 * A mutable name and value pair, bound by JAXB as the XML type "PreviewRecordEntry" through its
 * getters and setters.
 */
package com.g1.component.datasight.candidatefinder;

import javax.xml.bind.annotation.XmlType;

/**
 * One column of a preview row: its name and value.
 */
@XmlType(name = "PreviewRecordEntry")
public class PreviewRecordEntry
{
	private String name;
	private String value;

	/**
	 * JAXB needs this no-argument constructor to create an entry before it fills the properties.
	 */
	public PreviewRecordEntry()
	{
	}

	/**
	 * Either argument may be null; the pair is stored as given.
	 */
	public PreviewRecordEntry(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
