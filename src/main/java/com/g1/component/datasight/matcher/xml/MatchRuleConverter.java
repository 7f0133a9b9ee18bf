/*
 * Converts between the runtime match rule tree (ParentMatchRule and ChildMatchRule) and the XML
 * form, in which rule types form a tree and their settings sit in a flat list keyed by type id.
 * Reading builds a map from type id to settings and walks the type tree from the root, translating
 * stored method and algorithm names into current enum names. Writing walks the rule tree
 * depth-first, numbers the types from one shared counter and maps names back to their stored
 * forms.
 */
package com.g1.component.datasight.matcher.xml;

import com.g1.component.datasight.matcher.matchrule.MatchRuleException;
import com.g1.component.matcher.matchrule.ChildMatchRule;
import com.g1.component.matcher.matchrule.MatchAlgorithmManager;
import com.g1.component.matcher.matchrule.MatchRule;
import com.g1.component.matcher.matchrule.ParentMatchRule;
import com.g1.component.matcher.rulesengine.matchingmethods.MatchingMethodFactory;
import com.g1.component.matcher.rulesengine.missingdatatreatments.MissingDataMethodFactory;
import com.g1.component.matcher.rulesengine.scoringmethods.ScoringMethodFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MatchRuleConverter {

    public static MatchRule convert(MatcherSettings settings) {
            // Collectors.toMap throws IllegalStateException on a repeated key, so every settings
            // entry needs a distinct typeId.
            Map<Integer, RuleSettings> settingsMap =
                    settings.getSettings().stream().collect(Collectors.toMap(
                            RuleSettings::getTypeId,
                            s -> s));
            // Only the first entry of the types list is walked; settings for types not under it
            // are never used.
            RuleType root = settings.getRootType();
            return traverseTypesTree(root, settingsMap);
    }

    public static MatcherSettings convert(MatchRule matchRule) throws MatchRuleException {
        // A single counter is shared by the whole recursion so that ids stay unique; it starts at
        // 0.
        Counter counter = new Counter();
        MatcherSettings matcherSettings = new MatchRuleConfiguration();
        List<RuleSettings> ruleSettingss = new ArrayList<RuleSettings>();

        RuleType ruleType = new RuleType();
        ruleType.setRoot(true);
        // get() reads 0 without advancing, so the root's parent id is 0, the same id the first
        // getAndIncrement then gives the root.
        int id = counter.get();
        ruleType.setParentid(id);
        // Fills ruleSettingss in depth-first pre-order as a side effect and attaches the child
        // types under ruleType.
        convert(matchRule, ruleSettingss, ruleType, counter);

        List<RuleType> ruleTypes = new ArrayList<RuleType>();
        ruleTypes.add(ruleType);

        matcherSettings.setSettings(ruleSettingss);
        matcherSettings.setTypes(ruleTypes);


        return matcherSettings;
        

    }
    
    /**
     * Assigns the next id, writes one RuleSettings for this rule and recurses into children.
     * Example: a parent with two leaves gets ids 0, 1 and 2, the settings list holds them in that
     * order, and each leaf's parent id is 0.
     */
    private static RuleType convert(MatchRule matchRule, List<RuleSettings> ruleSettingss, RuleType ruleType,
            Counter counter) {

        ruleType.setId(counter.getAndIncrement());
        // Only the type numbered 0 keeps root set; every other id explicitly clears it.
        if(ruleType.getId() != 0) {
            ruleType.setRoot(false);
        }
        if (matchRule.getType() == MatchRule.MatchRuleType.Parent) {

            ParentMatchRule parentMatchRule = (ParentMatchRule) matchRule;
            RuleSettings ruleSettings = new RuleSettings();
            // Enum names are turned into their stored names here; reading goes the other way,
            // through getStandardizedMatchingMethodName and its siblings.
            ruleSettings.setMatchingMethod(
                    MatchingMethodFactory.getOldMatchingMethodName(parentMatchRule.getMatchingMethod().name()));
            ruleSettings.setMatchWhenNotTrue(parentMatchRule.isMatchWhenNotTrue());
            ruleSettings.setMissingData(
                    MissingDataMethodFactory.getOldMissingDataMethodName(parentMatchRule.getMissingDataMethod().name()));
            ruleSettings.setScoringMethod(
                    ScoringMethodFactory.getOldScoringMethodName(parentMatchRule.getScoringMethod().name()));
            ruleSettings.setThreshold(parentMatchRule.getThreshold());
            ruleSettings.setTypeId(ruleType.getId());
            ruleSettings.setWeight(parentMatchRule.getWeight());
            ruleSettings.setTypeName(parentMatchRule.getName());
            ruleSettingss.add(ruleSettings);

            ruleType.setName(parentMatchRule.getName());
            ruleType.setHasChildren(true);
            ruleType.setLeaf(false);
            
            // Children are converted in list order, so a child's id is one more than the last id
            // used in its preceding sibling's subtree.
            for (MatchRule matchRule1 : parentMatchRule.getChildren()) {
                RuleType ruleType1 = new RuleType();
                ruleType1.setParentid(ruleType.getId());
                ruleType.addType(convert(matchRule1, ruleSettingss, ruleType1, counter));
            }
        } else {
            ChildMatchRule childMatchRule = (ChildMatchRule) matchRule;

            RuleSettings ruleSettings = new RuleSettings();

            for (com.g1.component.matcher.matchrule.Algorithm algorithm : childMatchRule.getAlgorithms()) {

                ruleSettings.addAlgorithm(convertAlgorithm(algorithm));
            }

            ruleSettings.setCandidateField(childMatchRule.getCandidateField());
            ruleSettings.setCrossMatchFields(childMatchRule.getCrossMatchField());
            ruleSettings
                    .setMatchingMethod(MatchingMethodFactory.getOldMatchingMethodName(
                            childMatchRule.getMatchingMethod().name()));
            ruleSettings.setMatchWhenNotTrue(childMatchRule.isMatchWhenNotTrue());
            ruleSettings.setMissingData(
                    MissingDataMethodFactory
                            .getOldMissingDataMethodName(childMatchRule.getMissingDataMethod().name()));
            ruleSettings
                    .setScoringMethod(
                            ScoringMethodFactory.getOldScoringMethodName(childMatchRule.getScoringMethod().name()));
            ruleSettings.setThreshold(childMatchRule.getThreshold());
            ruleSettings.setTypeId(ruleType.getId());
            // Leaves have no name of their own: the suspect field serves as both type name and
            // settings type name, and traverseTypesTree reads it back as the suspect field.
            ruleSettings.setTypeName(childMatchRule.getSuspectField());
            ruleSettings.setWeight(childMatchRule.getWeight());
            ruleSettingss.add(ruleSettings);

            ruleType.setName(childMatchRule.getSuspectField());
            ruleType.setHasChildren(false);
            ruleType.setLeaf(true);
        }

        return ruleType;

    }

    private static MatchRule traverseTypesTree(RuleType type, Map<Integer, RuleSettings> settingsMap) {

        MatchRule matchRule;

        // Every type id must have settings in the map; a missing entry leaves ruleSettings null,
        // and the first getter below then throws NullPointerException.
        RuleSettings ruleSettings = settingsMap.get(type.getId());
        if (type.isLeaf()) {
            ChildMatchRule leaf = new ChildMatchRule();

            
            // Stored names are standardised and then resolved with Enum.valueOf, which throws
            // IllegalArgumentException when no constant matches.
            String scoringMethod = ScoringMethodFactory.getStandardizedScoringMethodName(ruleSettings.getScoringMethod());
            leaf.setScoringMethod(ChildMatchRule.ScoringMethod.valueOf(scoringMethod));
            
            String missingDataMethod = MissingDataMethodFactory.getStandardizedMissingDataMethodName(ruleSettings.getMissingData());
            leaf.setMissingDataMethod(ChildMatchRule.MissingDataMethod.valueOf(missingDataMethod));
            leaf.setCrossMatchField(ruleSettings.getCrossMatchFields());
            leaf.setCandidateField(ruleSettings.getCandidateField());
            leaf.setSuspectField(ruleSettings.getTypeName());
            leaf.setWeight(ruleSettings.getWeight());
            leaf.setThreshold(ruleSettings.getThreshold());
            leaf.setMatchWhenNotTrue(ruleSettings.getMatchWhenNotTrue());
            
            // Algorithms are optional on a leaf; a null list adds none.
            if(ruleSettings.getAlgorithms() != null) {
                for (Algorithm algorithm : ruleSettings.getAlgorithms()) {
                    leaf.addAlgorithm(convertAlgorithm(algorithm));
                }
            }
            
            matchRule = leaf;
        } else {
            ParentMatchRule parent = new ParentMatchRule();

            // Only parents read a matching method back; a leaf's stored matching method is not
            // read.
            String matchingMethod = MatchingMethodFactory.getStandardizedMatchingMethodName(ruleSettings.getMatchingMethod());
            parent.setMatchingMethod(ParentMatchRule.MatchingMethod.valueOf(matchingMethod));
            String scoringMethod = ScoringMethodFactory.getStandardizedScoringMethodName(ruleSettings.getScoringMethod());
            parent.setScoringMethod(ParentMatchRule.ScoringMethod.valueOf(scoringMethod));
            
            String missingDataMethod = MissingDataMethodFactory.getStandardizedMissingDataMethodName(ruleSettings.getMissingData());
            parent.setMissingDataMethod(ParentMatchRule.MissingDataMethod.valueOf(missingDataMethod));
            parent.setThreshold(ruleSettings.getThreshold());
            parent.setWeight(ruleSettings.getWeight());
            parent.setMatchWhenNotTrue(ruleSettings.getMatchWhenNotTrue());
            parent.setName(ruleSettings.getTypeName());
            
            // Children are rebuilt recursively in the order the XML lists them.
            for (RuleType childType : type.getTypes()) {
                parent.addChild(traverseTypesTree(childType, settingsMap));
            }
            matchRule = parent;
        }

       return matchRule;
    }
    
    /**
     * Reading direction: turns an XML algorithm into a runtime algorithm, renaming it through
     * getNewName; weight and options are passed on as they are.
     */
    private static com.g1.component.matcher.matchrule.Algorithm convertAlgorithm(Algorithm algorithm) {
        
        com.g1.component.matcher.matchrule.Algorithm algo = new com.g1.component.matcher.matchrule.Algorithm();
        algo.setName(MatchAlgorithmManager.getNewName(algorithm.getName()));
        algo.setWeight(algorithm.getWeight());
        algo.setOptions(algorithm.getOptions());
        
        return algo;
    }
    
    /**
     * Writing direction: renames through getOldName; the cast needs the runtime options map to be
     * a HashMap or null, otherwise it throws ClassCastException.
     */
    private static Algorithm convertAlgorithm(com.g1.component.matcher.matchrule.Algorithm algorithm) {
        
        Algorithm algo = new Algorithm();
        algo.setName(MatchAlgorithmManager.getOldName(algorithm.getName()));
        algo.setWeight(algorithm.getWeight());
        algo.setOptions((HashMap<String, String>) algorithm.getOptions());
        
        return algo;
    }
    
    /**
     * Plain mutable id source; each public convert call creates its own, so ids restart at 0 for
     * every conversion.
     */
    private static class Counter {
        private int value = 0;

        int getAndIncrement() {
            // Returns the current value and then advances, as i++ does: 0 first, then 1.
            return value++;
        }

        int incrementAndGet() {
            return ++value;
        }

        
        int get() {
            return value;
        }
    }

}
