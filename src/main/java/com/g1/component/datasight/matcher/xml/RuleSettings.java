/*
 * Holds one matching rule's settings as read from XML attributes and an algorithms element, with
 * JAXB binding the fields directly. The converter looks settings up by typeId and reads typename
 * as the suspect field. It reads CandidateField as an optional other field, and CrossMatchField as
 * the list that triggers a split into several rules. Field initialisers give the defaults used
 * when an attribute is absent, and equals compares settings by value.
 */
package com.g1.component.datasight.matcher.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
public class RuleSettings {
    @XmlAttribute(name = "typename")
    private String typeName;
    @XmlAttribute(name = "typeid")
    @XmlJavaTypeAdapter(IntegerAdapter.class)
    private Integer typeId;
    @XmlAttribute(name = "matchingmethod")
    private String matchingMethod;
    /**
     * Default when the attribute is absent: 100.
     */
    @XmlAttribute(name = "threshold")
    @XmlJavaTypeAdapter(DoubleAdapter.class)
    private Double threshold = 100d;
    @XmlAttribute(name = "scoringmethod")
    private String scoringMethod;
    /**
     * Default when the attribute is absent: 0.
     */
    @XmlAttribute(name = "weight")
    @XmlJavaTypeAdapter(DoubleAdapter.class)
    private Double weight = 0d;
    @XmlAttribute(name = "missingdata")
    private String missingData;
    /**
     * Unlike most attributes here, this one uses the field name matchWhenNotTrue as its XML name;
     * it defaults to false.
     */
    @XmlAttribute
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    private Boolean matchWhenNotTrue = false;
    /**
     * Starts as an empty list, so isCrossMatch is false when the attribute is absent.
     */
    @XmlAttribute(name = "CrossMatchField")
    @XmlJavaTypeAdapter(CommaSeparatedListAdapter.class)
    private List<String> crossMatchFields = new ArrayList<>();
    @XmlAttribute(name = "CandidateField")
    private String candidateField;
    /**
     * Read from algorithm elements inside an algorithms wrapper; stays null when the wrapper is
     * absent.
     */
    @XmlElementWrapper(name = "algorithms")
    @XmlElement(name = "algorithm")
    private List<Algorithm> algorithms;

    public String getTypeName() {
        return typeName;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public String getMatchingMethod() {
        return matchingMethod;
    }

    public Double getThreshold() {
        return threshold;
    }

    public String getScoringMethod() {
        return scoringMethod;
    }

    public Double getWeight() {
        return weight;
    }

    public String getMissingData() {
        return missingData;
    }

    public Boolean getMatchWhenNotTrue() {
        return matchWhenNotTrue;
    }

    public List<String> getCrossMatchFields() {
        return crossMatchFields;
    }

    public List<Algorithm> getAlgorithms() {
        return algorithms;
    }

    public String getCandidateField() {
        return candidateField;
    }

    public boolean isCrossMatch() {
        // Any non-empty list counts as cross match; the list is read directly, so after
        // setCrossMatchFields(null) this call throws.
        return !this.crossMatchFields.isEmpty();
    }

    public boolean hasCandidateField() {
        // A value made only of whitespace counts as no candidate field.
        return candidateField != null && !candidateField.trim().isEmpty();
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public void setMatchingMethod(String matchingMethod) {
        this.matchingMethod = matchingMethod;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }

    public void setScoringMethod(String scoringMethod) {
        this.scoringMethod = scoringMethod;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setMissingData(String missingData) {
        this.missingData = missingData;
    }

    public void setMatchWhenNotTrue(Boolean matchWhenNotTrue) {
        this.matchWhenNotTrue = matchWhenNotTrue;
    }

    public void setCrossMatchFields(List<String> crossMatchFields) {
        this.crossMatchFields = crossMatchFields;
    }

    public void setCandidateField(String candidateField) {
        this.candidateField = candidateField;
    }

    public void setAlgorithms(List<Algorithm> algorithms) {
        this.algorithms = algorithms;
    }

    public void addAlgorithm(Algorithm algorithm) {
        // Creates the list on first add, since it is null when the algorithms element was absent.
        if (null == this.algorithms) {
            this.algorithms = new ArrayList<>();

        }
        this.algorithms.add(algorithm);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof RuleSettings))
            return false;
        else if (this == obj)
            return true;
        else {
            // typeId is not compared, so settings with different type ids and equal values are
            // equal.
            RuleSettings copy = (RuleSettings) obj;
            if (this.getMatchWhenNotTrue() != copy.getMatchWhenNotTrue())
                return false;
            if (!this.getTypeName().equals(copy.getTypeName()))
                return false;
            // Double.compare unboxes both values.
            if (Double.compare(this.getWeight(), copy.getWeight()) != 0)
                return false;
            if (this.hasCandidateField() != copy.hasCandidateField())
                return false;
            if (!StringUtils.equals(this.getCandidateField(), copy.getCandidateField()))
                return false;
            if (!StringUtils.equals(this.getMatchingMethod(), copy.getMatchingMethod()))
                return false;
            if (!StringUtils.equals(this.getMissingData(), copy.getMissingData()))
                return false;
            if (!StringUtils.equals(this.getScoringMethod(), copy.getScoringMethod()))
                return false;
            if (Double.compare(this.getThreshold(), copy.getThreshold()) != 0)
                return false;
            // A null algorithm list equals only null; an empty list is not equal to null here.
            if ((this.getAlgorithms() == null && copy.getAlgorithms() != null) || (this.getAlgorithms() != null && copy.getAlgorithms() == null))
                return false;
            //If neither are null, do deep equals for algorithms
            if (this.getAlgorithms() != null && copy.getAlgorithms() != null) {
                if (this.getAlgorithms().size() != copy.getAlgorithms().size())
                    return false;
                // Order does not matter: the sizes must match and every algorithm of the other
                // list must be in this one, by Algorithm.equals.
                if (!this.getAlgorithms().containsAll(copy.getAlgorithms()))
                    return false;
            }
            // Null and empty cross match lists count as the same; this fails only when one side
            // has fields and the other is null or empty.
            if (!((this.getCrossMatchFields() != null && !this.getCrossMatchFields().isEmpty()) ||
                    copy.getCrossMatchFields() == null || copy.getCrossMatchFields().size() <= 0) ||
                    !((copy.getCrossMatchFields() != null && !copy.getCrossMatchFields().isEmpty()) ||
                            this.getCrossMatchFields() == null || this.getCrossMatchFields().size() <= 0))
                return false;
            //If neither are null, do deep equals for crossMatchFields
            if (this.getCrossMatchFields() != null && copy.getCrossMatchFields() != null) {
                if (this.getCrossMatchFields().size() != copy.getCrossMatchFields().size())
                    return false;
                if (!this.getCrossMatchFields().containsAll(copy.getCrossMatchFields()))
                    return false;
            }
            return true;
        }
    }
}
