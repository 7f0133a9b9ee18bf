/*
 * Writes three sort settings as child elements in the fixed propOrder sequence: internalCacheSize,
 * externalCacheSize, then useCompressedStream.
 */
package com.g1.component.datasight.consolidation.xml.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Sort config: cache sizes and stream compression
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"internalCacheSize",
	"externalCacheSize",
	"useCompressedStream"
})
public class SortConfigurationXmlModel {
	
	// Primitive fields are always written, so a default-constructed model gives 0, 0 and false.
	@XmlElement(name = "internalCacheSize")
	private int internalCacheSize;
		
	@XmlElement(name = "externalCacheSize")
	private int externalCacheSize;

	@XmlElement(name="useCompressedStream")
    private boolean useCompressedStream;

	public SortConfigurationXmlModel() {
	}

	// Sets all three values; for example (1000, 5000, true) produces internalCacheSize 1000,
	// externalCacheSize 5000 and useCompressedStream true.
	public SortConfigurationXmlModel(int internalCacheSize, int externalCacheSize, boolean useCompressedStream) {
		this.internalCacheSize = internalCacheSize;
		this.externalCacheSize = externalCacheSize;
		this.useCompressedStream = useCompressedStream;
	}
}
