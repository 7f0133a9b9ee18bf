/*
 * Extends the matcher settings document with four output and analysis flags, each a child element
 * written as "True" or "False" through BooleanAdapter. All default to false except
 * CustomMatchRule, which starts true. equals adds flag checks on top of the inherited list
 * comparison.
 */
package com.g1.component.datasight.matcher.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
public class MatcherConfiguration extends MatchRuleConfiguration {

    @XmlElement(name = "GenerateMatchInfo")
    @XmlJavaTypeAdapter(value = BooleanAdapter.class)
    private Boolean generateMatchInfo = false;

    @XmlElement(name = "MatchAnalysis")
    @XmlJavaTypeAdapter(value = BooleanAdapter.class)
    private Boolean matchAnalysis = false;

    /**
     * Starts true, unlike the other flags, so a document without this element is read with the
     * flag set.
     */
    @XmlElement(name = "CustomMatchRule")
    @XmlJavaTypeAdapter(value = BooleanAdapter.class)
    private Boolean customMatchRule = true;

    @XmlElement(name = "OutputDetailedMatchInfo")
    @XmlJavaTypeAdapter(value = BooleanAdapter.class)
    private Boolean outputDetailedMatchInfo = false;

    /**
     * Getters return the boxed value, so passing null to a setter makes the matching getter return
     * null.
     */
    public Boolean isOutputDetailedMatchInfo() {
        return outputDetailedMatchInfo;
    }

    public Boolean isMatchAnalysis() {
        return matchAnalysis;
    }

    public Boolean isCustomMatchRule() {
        return customMatchRule;
    }

    public Boolean isGenerateMatchInfo() {
        return generateMatchInfo;
    }

    public void setOutputDetailedMatchInfo(Boolean outputDetailedMatchInfo) {
        this.outputDetailedMatchInfo = outputDetailedMatchInfo;
    }

    public void setGenerateMatchInfo(Boolean generateMatchInfo) {
        this.generateMatchInfo = generateMatchInfo;
    }

    public void setMatchAnalysis(Boolean matchAnalysis) {
        this.matchAnalysis = matchAnalysis;
    }

    public void setCustomMatchRule(Boolean customMatchRule) {
        this.customMatchRule = customMatchRule;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check also rejects a plain MatchRuleConfiguration, even one whose lists
        // match.
        if (obj == null || !(obj instanceof MatcherConfiguration)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        // The settings and types lists are compared first, through MatchRuleConfiguration.equals,
        // without regard to order.
        if (!super.equals(obj)) {
            return false;
        }

        MatcherConfiguration copy = (MatcherConfiguration) obj;

        if (this.generateMatchInfo != copy.isGenerateMatchInfo()) {
            return false;
        }

        if (this.isMatchAnalysis() != copy.isMatchAnalysis()) {
            return false;
        }

        if (this.isCustomMatchRule() != copy.isCustomMatchRule()) {
            return false;
        }

        if (!super.equals(obj)) {
            return false;
        }



        return true;
    }



}
