/*
 * JAXB-bound intraflow matcher settings read field by field from XML, with value equality over
 * these fields plus the inherited ones.
 */
package com.g1.component.datasight.matcher.intraflow;

import com.g1.component.datasight.matcher.xml.BooleanAdapter;
import com.g1.component.datasight.matcher.xml.MatcherConfiguration;
import com.g1.component.datasight.matcher.xml.SortConfiguration;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
public class IntraflowMatcherConfiguration extends MatcherConfiguration {

	@XmlElement(name="GroupBy")
	private String groupBy;
	
	/**
	 * Boolean elements go through BooleanAdapter; initializers apply when an element is absent, so
	 * sort and outputMatchRuleName default false and zeroCollectionNumberForUniques true.
	 */
	@XmlElement(name="Sort") @XmlJavaTypeAdapter(BooleanAdapter.class)
	private Boolean sort = false;
	
	/**
	 * Numeric settings default to 0 when their elements are absent.
	 */
	@XmlElement(name="CollectionNumber")
	private int collectionNumber = 0;
	
	@XmlElement(name="SlidingWindowSize")
	private int slidingWindowSize = 0;
	
	/**
	 * Name of the field used for express matching; null when the element is absent.
	 */
	@XmlElement(name="ExpressMatchField")
	private String expressMatchField;
	
	@XmlElement(name="ZeroCollectionNumberForUniques") @XmlJavaTypeAdapter(BooleanAdapter.class)
	private Boolean zeroCollectionNumberForUniques = true;
	
	@XmlElement(name="sortConfiguration")
	private SortConfiguration sortConfiguration;
	
	@XmlElement(name="OutputMatchRuleName") @XmlJavaTypeAdapter(BooleanAdapter.class)
	private Boolean outputMatchRuleName = false;
	
	public String getGroupBy() {
		return groupBy;
	}

	public Boolean sort() {
		return sort;
	}
	
	public int getCollectionNumber() {
		return collectionNumber;
	}

	public String getExpressMatchField() {
		return expressMatchField;
	}
	
	public Boolean isZeroCollectionNumberForUniques(){
		return zeroCollectionNumberForUniques;
	}
	
	public int getSlidingWindowSize() {
		return slidingWindowSize;
	}

	public SortConfiguration getSortConfiguration() {
		return sortConfiguration;
	}
	public Boolean isOutputMatchRuleName() {
		return outputMatchRuleName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof IntraflowMatcherConfiguration)) return false;
		// Inherited settings must match before these fields are compared.
		if (!super.equals(o)) return false;
		IntraflowMatcherConfiguration that = (IntraflowMatcherConfiguration) o;
		return collectionNumber == that.collectionNumber &&
				slidingWindowSize == that.slidingWindowSize && Objects.equals(groupBy, that.groupBy) && Objects.equals(sort, that.sort) && Objects.equals(expressMatchField, that.expressMatchField) && Objects.equals(zeroCollectionNumberForUniques, that.zeroCollectionNumberForUniques) && Objects.equals(sortConfiguration, that.sortConfiguration) && Objects.equals(outputMatchRuleName,that.outputMatchRuleName);
	}

	@Override
	public int hashCode() {
		// Covers only these fields, not inherited ones; equal objects still hash alike because
		// equals requires these fields to match.
		return Objects.hash(groupBy, sort, collectionNumber, slidingWindowSize, expressMatchField, zeroCollectionNumberForUniques, sortConfiguration, outputMatchRuleName);
	}
}
