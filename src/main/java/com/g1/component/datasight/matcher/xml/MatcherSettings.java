/*
 * Contract that MatchRuleConverter reads and writes: the rule type list, the flat settings list,
 * and the root type exposed on its own.
 */
package com.g1.component.datasight.matcher.xml;

import java.util.List;

public interface MatcherSettings {

    public List<RuleType> getTypes();

    public RuleType getRootType();

    public List<RuleSettings> getSettings();

    public void setTypes(List<RuleType> types);

    public void setSettings(List<RuleSettings> settings);

}
