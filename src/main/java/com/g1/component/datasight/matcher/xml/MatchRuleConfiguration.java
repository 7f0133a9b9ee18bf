/*
 * Root JAXB document for matcher settings: a flat list of rule settings plus a list of rule types
 * whose first entry is the root of the type tree. equals compares both lists without regard to
 * order.
 */
package com.g1.component.datasight.matcher.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MatcherSettings")
public class MatchRuleConfiguration implements MatcherSettings {
    
    /**
     * Serialised as MatcherRuleType wrapping type elements; MatchRuleConverter puts one root type
     * here and nests the rest inside it.
     */
    @XmlElementWrapper(name = "MatcherRuleType")
    @XmlElement(name = "type")
    private List<RuleType> types = new ArrayList<>();
    
    /**
     * Flat list with one entry per type in the tree, joined to the types by typeId.
     */
    @XmlElementWrapper(name = "MatcherRuleSettings")
    @XmlElement(name = "settings")
    private List<RuleSettings> settings = new ArrayList<>();

    @Override
    public List<RuleType> getTypes() {
        return types;
    }
    
    @Override
    public RuleType getRootType() {
        // Throws IndexOutOfBoundsException when the list is empty; callers need at least one type.
        return types.get(0);
    }

    @Override
    public List<RuleSettings> getSettings() {
        return settings;
    }
    
    @Override
    public void setTypes(List<RuleType> types) {
        this.types = types;
    }

    @Override
    public void setSettings(List<RuleSettings> settings) {
        this.settings = settings;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof MatchRuleConfiguration)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        MatchRuleConfiguration copy = (MatchRuleConfiguration) obj;

        // A null list on exactly one side fails; the size checks below need both sides non-null.
        if ((this.getSettings() == null && copy.getSettings() != null)
                || (this.getSettings() != null && copy.getSettings() == null)) {
            return false;
        }

        if (this.getSettings().size() != copy.getSettings().size()) {
            return false;
        }

        if (!this.getSettings().containsAll(copy.getSettings()));

        {
            // Each entry here must equal some entry of the other list, so order is ignored: with
            // equal sizes, [A, B] matches [B, A].
            for (RuleSettings ruleSettings1 : this.getSettings()) {

                boolean flag = false;

                for (RuleSettings ruleSettings2 : copy.getSettings()) {

                    if (ruleSettings1.equals(ruleSettings2)) {
                        flag = true;
                    }
                }

                if (!flag) {
                    return false;
                }
            }
        }

        // Types are compared the same way as settings, through RuleType.equals.
        if ((this.getTypes() == null && copy.getTypes() != null)
                || (this.getTypes() != null && copy.getTypes() == null)) {
            return false;
        }

        if (this.getTypes().size() != copy.getTypes().size()) {
            return false;
        }

        if (!this.getTypes().containsAll(copy.getTypes()));
        {
            for (RuleType ruleType1 : this.getTypes()) {

                boolean flag = false;

                for (RuleType ruleType2 : copy.getTypes()) {

                    if (ruleType1.equals(ruleType2)) {
                        flag = true;
                    }
                }

                if (!flag) {
                    return false;
                }
            }
        }

        return true;
    }



}
