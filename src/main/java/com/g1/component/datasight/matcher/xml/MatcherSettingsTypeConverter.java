/*
 * Turns unmarshalled matcher settings into a tree of Type nodes for the rules engine. convert
 * first indexes every RuleSettings by type id in settingsMap. It then walks the RuleType tree from
 * the root, creating one Type per rule, attaching it to its parent and building its Settings from
 * the rule settings with the same id. Leaves with cross match fields are expanded by split into a
 * subtree whose ids come from the shared idGen. settingsMap, typeIDs and idGen are never reset, so
 * a second convert call on one instance sees the earlier ids and throws on any repeated type or
 * settings id.
 */
package com.g1.component.datasight.matcher.xml;

import com.g1.cdq.platform.datamanager.QueryManager;
import com.g1.component.matcher.rulesengine.RecordMatchAlgorithm;
import com.g1.component.matcher.rulesengine.RecordMatcherFactory;
import com.g1.component.matcher.rulesengine.Settings;
import com.g1.component.matcher.rulesengine.Type;
import com.g1.component.matcher.rulesengine.algorithms.RecordMatcherInstanceFactory;
import com.g1.component.matcher.rulesengine.matchingmethods.MatchingMethodFactory;
import com.g1.component.matcher.rulesengine.missingdatatreatments.MissingDataMethodFactory;
import com.g1.component.matcher.rulesengine.scoringmethods.ScoringMethodFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatcherSettingsTypeConverter {
    private static final String MATCHER_RULE = "MatcherRuleType";
    private static final String MATCHER_SETTINGS = "MatcherSettings";
    private static final String MATCHER_RULE_SETTINGS = "MatcherRuleSettings";
    private final MatchingMethodFactory matchingMethodFactory;
    private final ScoringMethodFactory scoringMethodFactory;
    private final MissingDataMethodFactory missingDataMethodFactory;
    private final RecordMatcherFactory recordMatcherFactory;
    /**
     * Passed to each algorithm instance created in fromAlgorithm.
     */
    private QueryManager queryManager;

    /**
     * Settings keyed by their typeid attribute; filled once by populateSettingsMap before the tree
     * walk reads it.
     */
    private Map<Integer, RuleSettings> settingsMap = new HashMap<>();

    /**
     * Ids of every RuleType visited so far, across the whole tree, used to reject a repeated id.
     */
    private Set<Integer> typeIDs = new HashSet<>();

    /** One generator for the whole tree, so the ids of all cross match subtrees differ. */
    private final IDGenerator idGen = new IDGenerator();

    public MatcherSettingsTypeConverter(QueryManager queryManager) {
        this.queryManager = queryManager;
        this.matchingMethodFactory = MatchingMethodFactory.getInstance();
        this.scoringMethodFactory = ScoringMethodFactory.getInstance();
        this.missingDataMethodFactory = MissingDataMethodFactory.getInstance();
        this.recordMatcherFactory = RecordMatcherFactory.getInstance();
    }

    public Type convert(MatcherSettings matcherSettings) {
        // The map must be complete before the walk, since any node may look up its settings by id;
        // a null or empty settings list fails here, before the root check.
        populateSettingsMap(matcherSettings);
        if (matcherSettings.getRootType() == null) {
            throw new NullPointerException("No " + MATCHER_RULE + " found while unmarshalling node " + MATCHER_SETTINGS);
        }
        return populateTypeTree(matcherSettings.getRootType(), null);
    }

    private Type populateTypeTree(RuleType ruleType, Type parent) {
        // Return a type (tree) based on the RuleType definition
        Type type = new Type();
        // The root call passes a null parent, so only the returned root has no parent; each child
        // is attached before its own fields and children are filled.
        if (parent != null) {
            parent.addChild(type);
        }
        // Ids are checked across the whole tree, not just among siblings; the id is recorded
        // before descending, so a child reusing its parent's id also fails.
        if (typeIDs.contains(ruleType.getId())) {
            throw new IllegalArgumentException("Type id " + ruleType.getId() + " has already been used!");
        }
        typeIDs.add(ruleType.getId());
        type.setID(ruleType.getId());
        type.setName(ruleType.getName());
        // Null when no RuleSettings carries this id; on a leaf the following isCrossMatch call
        // then throws NullPointerException.
        RuleSettings ruleSettings = settingsMap.get(ruleType.getId());
        // Parents take their settings from the same-id entry after all children are built; only
        // leaves can be split or renamed.
        if (ruleType.hasChildren()) {
            for (RuleType child : ruleType.getTypes()) {
                populateTypeTree(child, type);
            }
            type.setSettings(fromRuleSettings(ruleSettings));
        } else {
            if (ruleSettings.isCrossMatch()) {
                // split overwrites the id just recorded in typeIDs with a negative generated one,
                // so the original id does not appear in the returned tree.
                split(type, ruleSettings, idGen);
            } else {
                if (ruleSettings.hasCandidateField()) {
                    // For example typename "Name" with CandidateField "Surname" gives the type
                    // name "Name-Surname", replacing the RuleType name.
                    type.setName(ruleSettings.getTypeName() + "-" + ruleSettings.getCandidateField());
                }
                type.setSettings(fromRuleSettings(ruleSettings));
            }
        }
        return type;
    }

    /**
     * Used to split a matching rule definition that has a cross match property into multiple separate matching rules.
     * The given type becomes a parent scoring the maximum of its children: one child matches the suspect field
     * against the candidate field, and each cross match field results in a separate child matching the suspect
     * field against that cross match field.
     */
    private void split(Type type, final RuleSettings ruleSettings, IDGenerator idGen) {
        // Generated ids are negative. For example, a first cross match leaf with fields Alias and
        // Nick gets -1 for this parent, -2 for the straight child, and -3 and -4 for the cross
        // children; the next split continues at -5.
        type.setID(idGen.nextId());
        // Only the first cross match field appears in the parent name: typename "Name" with fields
        // ["Alias", "Nick"] gives "Name-Alias (CROSS MATCH)".
        type.setName(ruleSettings.getTypeName() + '-' + ruleSettings.getCrossMatchFields().get(0) + " (CROSS MATCH)");
        Settings crossMatchParentSettings = new Settings();
        crossMatchParentSettings.setTypeID(type.getID());
        crossMatchParentSettings.setTypeName(type.getName());
        crossMatchParentSettings.setMatchingMethod(matchingMethodFactory.getMatchingMethod("ANY_TRUE"));
        crossMatchParentSettings.setScoringMethod(scoringMethodFactory.getScoringMethod("MAX"));
        // Only missing data and weight come from the rule; matching method, scoring method and
        // threshold are the same for every cross match parent.
        crossMatchParentSettings.setMissingData(missingDataMethodFactory.getMissingDataMethod(ruleSettings.getMissingData()));
        crossMatchParentSettings.setScoringWeight(ruleSettings.getWeight());
        crossMatchParentSettings.setThreshold(0.0);
        type.setSettings(crossMatchParentSettings);
        // Built by fromRuleSettings, so it matches the typename against the candidate field, or
        // against itself when no candidate field is set, giving a name such as "Name-Name".
        Settings straightMatchChildSettings = fromRuleSettings(ruleSettings);
        Type straightMatchChild = new Type();
        straightMatchChild.setID(idGen.nextId());
        straightMatchChild.setName(straightMatchChildSettings.getSuspectField() + '-' + straightMatchChildSettings.getCandidateField());
        straightMatchChildSettings.setTypeID(straightMatchChild.getID());
        straightMatchChildSettings.setTypeName(straightMatchChild.getName());
        straightMatchChild.setSettings(straightMatchChildSettings);
        type.addChild(straightMatchChild);
        for (String crossMatchField : ruleSettings.getCrossMatchFields()) {
            Type crossMatchChild = new Type();
            // Each child gets fresh Settings and fresh algorithm instances from fromRuleSettings,
            // so children share no algorithm objects.
            Settings crossMatchChildSettings = fromRuleSettings(ruleSettings);
            crossMatchChild.setID(idGen.nextId());
            crossMatchChild.setName(crossMatchChildSettings.getSuspectField() + '-' + crossMatchField);
            crossMatchChildSettings.setTypeID(crossMatchChild.getID());
            crossMatchChildSettings.setTypeName(crossMatchChild.getName());
            // The candidate side, the algorithms' right field with it, becomes the cross match
            // field.
            crossMatchChildSettings.setMatchingFields(crossMatchChildSettings.getSuspectField(), crossMatchField);
            crossMatchChild.setSettings(crossMatchChildSettings);
            type.addChild(crossMatchChild);
        }
    }

    /**
     * Hands out decreasing negative ids, starting at -1, for the types created by split.
     */
    private static final class IDGenerator {
        private int id = -1;

        int nextId() {
            // Post-decrement returns the current value, then lowers it, so the first call yields
            // -1 and the second -2.
            return id--;
        }
    }

    private void populateSettingsMap(MatcherSettings matcherSettings) {
        // Both a null and an empty list throw NullPointerException with the same message.
        if (matcherSettings.getSettings() == null || matcherSettings.getSettings().isEmpty()) {
            throw new NullPointerException("No " + MATCHER_RULE_SETTINGS + " found while unmarshalling node " + MATCHER_SETTINGS);
        }
        for (RuleSettings ruleSettings : matcherSettings.getSettings()) {
            // A duplicate typeid is rejected rather than overwritten; a null typeid can be a key
            // once.
            if (this.settingsMap.containsKey(ruleSettings.getTypeId())) {
                throw new IllegalArgumentException("Multiple settings with id " + ruleSettings.getTypeId());
            }
            this.settingsMap.put(ruleSettings.getTypeId(), ruleSettings);
        }
    }

    /**
     * @param ruleSettings JAXB values
     * @return settings built from the given rule settings
     */
    private Settings fromRuleSettings(RuleSettings ruleSettings) {
        Settings settings = new Settings();
        // The typename is the suspect field; a null or blank CandidateField falls back to it, so a
        // plain rule compares a field with the same field.
        String suspectField = ruleSettings.getTypeName();
        String candidateField = ruleSettings.getCandidateField();
        if(candidateField == null || candidateField.trim().length() == 0)
            candidateField = suspectField;
        settings.setMatchingFields(suspectField, candidateField);
        settings.setMatchWhenNotTrue(ruleSettings.getMatchWhenNotTrue());
        settings.setThreshold(ruleSettings.getThreshold());
        settings.setScoringWeight(ruleSettings.getWeight());
        settings.setMatchingMethod(matchingMethodFactory.getMatchingMethod(ruleSettings.getMatchingMethod()));
        settings.setScoringMethod(scoringMethodFactory.getScoringMethod(ruleSettings.getScoringMethod()));
        settings.setMissingData(missingDataMethodFactory.getMissingDataMethod(ruleSettings.getMissingData()));
        List<RecordMatchAlgorithm> algorithms = new ArrayList<>();
        // An absent algorithms element leaves an empty list rather than null.
        if (ruleSettings.getAlgorithms() != null) {
            for (Algorithm algorithm : ruleSettings.getAlgorithms()) {
                RecordMatchAlgorithm matchAlgorithm = fromAlgorithm(algorithm);
                // Every algorithm is bound to the same field pair as the settings.
                matchAlgorithm.setLeftField(suspectField);
                matchAlgorithm.setRightField(candidateField);
                algorithms.add(matchAlgorithm);
            }
        }
        settings.setAlgorithms(algorithms);
        return settings;
    }

    private RecordMatchAlgorithm fromAlgorithm(Algorithm algorithm) {
        // The algorithm name selects the instance factory and is also stored as the algorithm
        // code.
        RecordMatcherInstanceFactory matcherInstanceFactory = recordMatcherFactory.getInstanceFactory(algorithm.getName());
        RecordMatchAlgorithm recordMatcher = matcherInstanceFactory.createMatcher(queryManager);
        recordMatcher.setCode(algorithm.getName());
        recordMatcher.setWeight(algorithm.getWeight());
        recordMatcher.setOptions(algorithm.getOptions());
        return recordMatcher;
    }
}
