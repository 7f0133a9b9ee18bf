/*
 * Holds the XML-bound settings for interflow matching on top of the inherited matcher settings:
 * grouping field, sort flag, collection numbering, express match field, output options and a
 * per-suspect duplicate limit. JAXB fills the private fields directly, so each field initializer
 * is the value kept when its element is absent, and the getters only hand the fields back.
 * Equality and hashing cover every field declared here.
 */
package com.g1.component.datasight.matcher.interflow;

import com.g1.component.datasight.matcher.xml.BooleanAdapter;
import com.g1.component.datasight.matcher.xml.MatcherConfiguration;
import com.g1.component.datasight.matcher.xml.SortConfiguration;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * FIELD access makes JAXB read and write the private fields themselves, which is why the class
 * needs no setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class InterflowMatcherConfiguration extends MatcherConfiguration
{
    @XmlElement(name = "GroupBy")
    private String groupBy;

	/**
	 * BooleanAdapter converts the element text to a Boolean; false remains if no Sort element is
	 * present.
	 */
	@XmlElement(name = "Sort")
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    private Boolean sort = false;
    
	/**
	 * Stays 0 unless a CollectionNumber element is given.
	 */
	@XmlElement(name = "CollectionNumber")
	private int collectionNumber = 0;
	
	@XmlElement(name = "ExpressMatchField")
	private String expressMatchField;
	
    /**
     * Unlike the other flags, this one defaults to true.
     */
    @XmlElement(name = "ZeroCollectionNumberForUniques")
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    private Boolean zeroCollectionNumberForUniques = true;

    @XmlElement(name = "sortConfiguration")
    private SortConfiguration sortConfiguration;

    @XmlElement(name = "OutputUniqueCandidates")
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    private Boolean outputUniqueCandidates = false;

    @XmlElement(name = "MaxDuplicateCandidatesPerSuspect")
    private int maxDuplicateCandidatesPerSuspect = 0;

    @XmlElement(name = "OutputMatchRuleName")
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    private Boolean outputMatchRuleName = false;

    /**
     * Get the field by which data is grouped.
     * @return The field name.
     */
    public String getGroupBy()
    {
        return groupBy;
    }

    public Boolean sort() {
        return sort;
    }

    public int getCollectionNumber()
    {
        return collectionNumber;
    }
	
	public String getExpressMatchField()
	{
		return expressMatchField;
	}

    public Boolean isZeroCollectionNumberForUniques() {
        return zeroCollectionNumberForUniques;
    }

	public SortConfiguration getSortConfiguration() {
        return sortConfiguration;
    }

    public Boolean isOutputUniqueCandidates() {
        return outputUniqueCandidates;
    }

    public int getMaxDuplicateCandidatesPerSuspect() {
        return maxDuplicateCandidatesPerSuspect;
    }

    public Boolean isOutputMatchRuleName() {
        return outputMatchRuleName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InterflowMatcherConfiguration)) return false;
        // Inherited settings are checked first, so configurations that differ only in base-class
        // fields are unequal.
        if (!super.equals(o)) return false;
        InterflowMatcherConfiguration that = (InterflowMatcherConfiguration) o;
        // Primitives compare with ==, while object fields use Objects.equals so two null values
        // count as equal.
        return collectionNumber == that.collectionNumber &&
                maxDuplicateCandidatesPerSuspect == that.maxDuplicateCandidatesPerSuspect &&
                Objects.equals(groupBy, that.groupBy) &&
                Objects.equals(sort, that.sort) &&
				Objects.equals(expressMatchField, that.expressMatchField) &&
                Objects.equals(zeroCollectionNumberForUniques, that.zeroCollectionNumberForUniques) &&
                Objects.equals(sortConfiguration, that.sortConfiguration) &&
                Objects.equals(outputUniqueCandidates, that.outputUniqueCandidates) &&
                Objects.equals(outputMatchRuleName, that.outputMatchRuleName);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares here; inherited state is left out, but objects
        // that are equal still share a hash.
        return Objects.hash(groupBy, sort, collectionNumber, expressMatchField,
						zeroCollectionNumberForUniques, sortConfiguration, outputUniqueCandidates,
						maxDuplicateCandidatesPerSuspect, outputMatchRuleName);
    }
}
