/*
 * Turns one matcher-rules XML element into a map of Type objects keyed by integer id. unmarshall
 * picks out the MatcherRuleType and MatcherRuleSettings children, builds the type tree
 * recursively, parses one Settings per settings element, then attaches each Settings to the Type
 * with the same id. While parsing settings, candidate-field and cross-match values are recorded in
 * two instance maps, and populateTypeSettings reads them later, so settings must be parsed first.
 * Those maps are never cleared, so their entries persist across unmarshall calls on the same
 * instance. A type with cross-match fields is replaced in the map and tree by a generated group
 * whose ids count down from -1.
 */
package com.g1.component.matcher.rulesengine;

import com.g1.cdq.platform.datamanager.QueryManager;
import com.g1.cdq.util.XMLUtil;
import com.g1.component.matcher.rulesengine.algorithms.RecordMatcherInstanceFactory;
import com.g1.component.matcher.rulesengine.matchingmethods.MatchingMethodFactory;
import com.g1.component.matcher.rulesengine.missingdatatreatments.MissingDataMethodFactory;
import com.g1.component.matcher.rulesengine.scoringmethods.ScoringMethodFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MatchTypesUnmarshaller {
    private static final String MATCHER_RULE = "MatcherRuleType";
    private static final String TYPE_NODE = "type";
    private static final String NAME_ATTR = "name";
    private static final String VALUE_ATTR = "value";
    private static final String ID_ATTR = "id";

    private static final String MATCHER_SETTINGS = "MatcherRuleSettings";
    private static final String SETTINGS = "settings";
    private static final String TYPE_ID_ATTR = "typeid";
    private static final String MATCH_WHEN_NOT_TRUE = "matchWhenNotTrue";

    private static final String FIELD_NAME_ATTR = "typename";
    private static final String CROSS_MATCH_FIELD_NAME_ATTR = "CrossMatchField";
    private static final String CANDIDATE_FILED_ATTR = "CandidateField";

    private static final String MATCHING_METHOD_ATTR = "matchingmethod";
    private static final String THRESHOLD_ATTR = "threshold";
    private static final String WEIGHT_ATTR = "weight";

    private static final String SCORING_METHOD_ATTR = "scoringmethod";
    private static final String MISSING_DATA_METHOD_ATTR = "missingdata";

    private static final String ALGORITHMS = "algorithms";
    private static final String ALGORITHM = "algorithm";

    private static final String OPTIONS = "options";
    private static final String OPTION = "option";

    private MatchingMethodFactory matchingMethodFactory;
    private ScoringMethodFactory scoringMethodFactory;
    private MissingDataMethodFactory missingDataMethodFactory;
    private RecordMatcherFactory recordMatcherFactory;
    private QueryManager queryManager;

    /**
     * Maps a settings typeid to its raw comma-separated cross-match field list; it is filled only
     * for non-blank values and read back in populateTypeSettings.
     */
    private Map<Integer, String> crossMatchMap = new HashMap<Integer, String>();
    /**
     * Holds a candidate field only when the settings element gave one explicitly, so that only
     * those types get a renamed "main-candidate" name.
     */
    private Map<Integer, String> candidateFieldMap = new HashMap<>();

    /**
     * The query manager is handed to every matcher instance factory, both for parsed algorithms
     * and for the clones made during cross-match splitting.
     */
    public MatchTypesUnmarshaller(QueryManager queryMgr) {
        this.queryManager = queryMgr;
        matchingMethodFactory = MatchingMethodFactory.getInstance();
        scoringMethodFactory = ScoringMethodFactory.getInstance();
        missingDataMethodFactory = MissingDataMethodFactory.getInstance();
        recordMatcherFactory = RecordMatcherFactory.getInstance();
    }


    /**
     * Returns null for a null node. If several MatcherRuleType or MatcherRuleSettings children
     * appear, the last one of each kind wins, because each match overwrites the local variable.
     */
    public Map<Integer, Type> unmarshall(Node node) throws XPathExpressionException {
        Map<Integer, Type> types = null;
        if (node != null) {
            Map<Integer, Settings> settings = null;
            NodeList children = node.getChildNodes();
            for (int x = 0; x < children.getLength(); x++) {
                Node child = children.item(x);
                if (MATCHER_RULE.equals(child.getNodeName())) {
                    types = unmarshallTypes(child);
                } else if (MATCHER_SETTINGS.equals(child.getNodeName())) {
                    settings = unmarshallSettings(child);
                }
            }
            // Both sections are required; a missing one surfaces as a NullPointerException naming
            // the parent node, not as an empty result.
            if (types ==null) {
                throw new NullPointerException("No MatcherRuleType found while unmarshalling node "
                        + node.getNodeName());
            }
            if (settings == null) {
                throw new NullPointerException("No MatcherRuleSettings found while unmarshalling node "
                        + node.getNodeName());
            }

            // Runs only after both maps are complete, because it needs every type id and both
            // field maps filled by settings parsing.
            populateTypeSettings(types, settings);
        }

        return types;
    }

    /**
     * The map stays empty if no type child is found, since unmarshallType ignores a null node.
     */
    private Map<Integer, Type> unmarshallTypes(Node node) throws XPathExpressionException {
        Map<Integer, Type> types = new HashMap<Integer, Type>();
        Node typeNode = XMLUtil.getChild(node, TYPE_NODE);
        unmarshallType(types, null, typeNode);
        return types;
    }

    /**
     * Walks the tree depth-first: a type is registered and attached to its parent before its own
     * children are read. Ids must be unique across the whole tree, not just among siblings; a
     * repeat fails the entire unmarshall.
     */
    private void unmarshallType(Map<Integer, Type> types, Type parent, Node node) throws XPathExpressionException {
        if (node != null) {
            String name = XMLUtil.getAttribute(node, NAME_ATTR);
            int id = Integer.parseInt(XMLUtil.getAttribute(node, ID_ATTR));
            if (types.containsKey(id)) {
                throw new IllegalArgumentException("Type id " + id + " has already been used!");
            }

            Type type = new Type();
            type.setName(name);
            type.setID(id);

            if (parent != null) {
                parent.addChild(type);
            }
            types.put(id, type);

            List<Node> children = XMLUtil.getChildren(node, TYPE_NODE);
            if (children != null) {
                for (Node child : children) {
                    unmarshallType(types, type, child);
                }
            }

        }
    }

    /**
     * Each typeid may have only one settings element. A settings id with no matching type is
     * caught later, in populateTypeSettings.
     */
    private Map<Integer, Settings> unmarshallSettings(Node matcherSettingsNode) {
        Map<Integer, Settings> settings = new HashMap<Integer, Settings>();
        List<Node> settingsNodes = XMLUtil.getChildren(matcherSettingsNode, SETTINGS);
        for (Node settingsNode : settingsNodes) {
            int id = Integer.parseInt(XMLUtil.getAttribute(settingsNode, TYPE_ID_ATTR));
            if (settings.containsKey(id)) {
                throw new IllegalArgumentException("Multiple settings with id=" + id);
            }
            Settings settingsInstance = unmarshallSettingsInstance(settingsNode, id);
            settings.put(id, settingsInstance);
        }

        return settings;
    }

    private Settings unmarshallSettingsInstance(Node settingsNode, int id) {

        Settings settings = new Settings();

        String mainField = XMLUtil.getAttribute(settingsNode, FIELD_NAME_ATTR);
        String candidateField = XMLUtil.getAttribute(settingsNode, CANDIDATE_FILED_ATTR);
        // A blank or absent candidate field falls back to the main field. For example, typename
        // "Name" with no CandidateField compares "Name" against "Name" and records nothing in
        // candidateFieldMap.
        if (candidateField == null || candidateField.trim().length() == 0) {
            candidateField = mainField;
        } else {
            candidateFieldMap.put(id, candidateField);
        }

        String crossMatchField = XMLUtil.getAttribute(settingsNode, CROSS_MATCH_FIELD_NAME_ATTR);
        // Only non-blank values are recorded; the string stays unsplit until splitType.
        if (crossMatchField != null && !crossMatchField.trim().isEmpty()) {
            crossMatchMap.put(id, crossMatchField);
        }

        settings.setMatchingFields(mainField, candidateField);
        // Boolean.valueOf yields true only for "true" in any case, so an absent or misspelled
        // attribute means false.
        settings.setMatchWhenNotTrue(Boolean.valueOf(XMLUtil.getAttribute(settingsNode, MATCH_WHEN_NOT_TRUE)));
        // Threshold and weight have no default: a missing or non-numeric value throws and aborts
        // parsing.
        settings.setThreshold(Double.parseDouble(XMLUtil.getAttribute(settingsNode, THRESHOLD_ATTR)));
        settings.setScoringWeight(Double.parseDouble(XMLUtil.getAttribute(settingsNode, WEIGHT_ATTR)));

        // Set matching method
        String matchingMethodType = XMLUtil.getAttribute(settingsNode, MATCHING_METHOD_ATTR);
        settings.setMatchingMethod(matchingMethodFactory.getMatchingMethod(matchingMethodType));

        // Set scoring method
        String scoringMethodType = XMLUtil.getAttribute(settingsNode, SCORING_METHOD_ATTR);
        settings.setScoringMethod(scoringMethodFactory.getScoringMethod(scoringMethodType));

        // Set missing data method
        String missingDataMethodType = XMLUtil.getAttribute(settingsNode, MISSING_DATA_METHOD_ATTR);
        settings.setMissingData(missingDataMethodFactory.getMissingDataMethod(missingDataMethodType));

        // Set algorithms
        List<RecordMatchAlgorithm> algList = new ArrayList<RecordMatchAlgorithm>();
        // The algorithms element is optional and gives an empty list. Each algorithm compares the
        // main field (left) against the candidate field (right).
        Node algorithmsNode = XMLUtil.getChild(settingsNode, ALGORITHMS);
        if (algorithmsNode != null) {
            List<Node> algNodes = XMLUtil.getChildren(algorithmsNode, ALGORITHM);
            for (Node algNode : algNodes) {
                RecordMatchAlgorithm alg = unmarshallAlgorithm(algNode);
                alg.setLeftField(mainField);
                alg.setRightField(candidateField);
                algList.add(alg);
            }
        }
        settings.setAlgorithms(algList);


        return settings;
    }

    /**
     * The algorithm name both selects the matcher factory and becomes its code. Options are
     * optional, and a repeated option name keeps the last value.
     */
    private RecordMatchAlgorithm unmarshallAlgorithm(Node algNode) {
        String name = XMLUtil.getAttribute(algNode, NAME_ATTR);
        double weight = Double.parseDouble(XMLUtil.getAttribute(algNode, WEIGHT_ATTR));
        RecordMatchAlgorithm recordMatcher = newRecordMatcher(name);
        recordMatcher.setWeight(weight);

        Node optionsNode = XMLUtil.getChild(algNode, OPTIONS);
        List<Node> optionNodes = optionsNode != null ? XMLUtil.getChildren(optionsNode, OPTION) : Collections.<Node> emptyList();
        Map<String, String> options = new HashMap<String, String>();
        for (Node node : optionNodes) {
            String optionName = XMLUtil.getAttribute(node, NAME_ATTR);
            String optionValue = XMLUtil.getAttribute(node, VALUE_ATTR);
            options.put(optionName, optionValue);
        }
        recordMatcher.setOptions(options);

        return recordMatcher;
    }

    private RecordMatchAlgorithm newRecordMatcher(String name) {
        RecordMatcherInstanceFactory matcherInstanceFactory = recordMatcherFactory.getInstanceFactory(name);
        RecordMatchAlgorithm recordMatcher = matcherInstanceFactory.createMatcher(queryManager);
        // The code is stored so that cloneMatchAlgorithms can later build a fresh instance from
        // the same factory.
        recordMatcher.setCode(name);
        return recordMatcher;
    }

    /**
     * Iterates settings ids rather than type ids, so a type without settings keeps none. A
     * cross-match entry takes priority over the candidate-field rename. One IDGenerator serves
     * every split in this call, which keeps generated ids distinct within it.
     */
    private void populateTypeSettings(Map<Integer, Type> types, Map<Integer, Settings> settings) {
        IDGenerator idGen = new IDGenerator();
        for (Integer integer : settings.keySet()) {
            int id = integer;
            Settings settingsInstance = settings.get(id);

            Type typeInstance = types.get(id);
            if (typeInstance == null) {
                throw new IllegalArgumentException("No type with ID=" + id + " was found");
            }

            // Example without cross match: type "Name" with CandidateField "Alias" becomes
            // "Name-Alias" and receives its parsed settings.
            String crossMatchField = crossMatchMap.get(id);
            if (crossMatchField != null) {
                // splitType mutates and returns the same map; the loop is over settings keys, so
                // changing types here does not disturb it.
                types = splitType(types, idGen, typeInstance, settingsInstance, crossMatchField);
            } else {
                String candidateField = candidateFieldMap.get(id);
                if (candidateField != null) {
                    typeInstance.setName(typeInstance.getName() + '-' + (candidateField));
                }
                typeInstance.setSettings(settingsInstance);
            }
        }
    }

    // Replaces the original type with a cross match group holding the original match and one match per cross match field
    private Map<Integer, Type> splitType(Map<Integer, Type> types, IDGenerator idGen, Type originalType, Settings settings, String crossMatchFieldString) {

        Map<Integer, Type> newTypes = new HashMap<Integer, Type>();

        // A root type has no parent, so its group is added to the map but not placed in any tree.
        boolean remove = true;
        Type parentType = originalType.getParentType();
        int index = 0;
        if (parentType != null) {
            // The index is taken before removal so that the group can be inserted at the original
            // type's position.
            index = parentType.indexOfChild(originalType);
            parentType.removeChild(originalType);
        } else {
            remove = false;
        }

        // Split on "," without trimming, so "Mobile, Work" yields a field with a leading space.
        String[] crossMatchFields = crossMatchFieldString.split(",");

        Type crossMatchType = new Type();
        crossMatchType.setID(idGen.nextId());
        // Example: suspect "Phone", candidate "Phone", cross fields "Mobile,Work" give group
        // "Phone-Mobile (CROSS MATCH)" (id -1), child "Phone-Phone" (-2), then "Phone-Mobile" (-3)
        // and "Phone-Work" (-4).
        crossMatchType.setName(settings.getSuspectField() + '-' + crossMatchFields[0] + " (CROSS MATCH)");
        // The group settings set no algorithms or matching fields; the group uses fixed ANY_TRUE
        // and MAX methods with threshold 0.0, and copies weight and missing-data treatment from
        // the original.
        Settings crossMatchSettings = new Settings();
        crossMatchSettings.setMatchingMethod(matchingMethodFactory.getMatchingMethod("ANY_TRUE"));
        crossMatchSettings.setScoringMethod(scoringMethodFactory.getScoringMethod("MAX"));
        crossMatchSettings.setMissingData(settings.getMissingData());
        crossMatchSettings.setScoringWeight(settings.getScoringWeight());
        crossMatchSettings.setThreshold(0.0);
        crossMatchType.setSettings(crossMatchSettings);
        newTypes.put(crossMatchType.getID(), crossMatchType);

        Type suspectCandidateType = new Type();
        suspectCandidateType.setID(idGen.nextId());
        suspectCandidateType.setName(settings.getSuspectField() + '-' + settings.getCandidateField());
        crossMatchType.addChild(suspectCandidateType);
        // This child reuses the original Settings object itself, so it keeps the original fields
        // and algorithms.
        suspectCandidateType.setSettings(settings);
        newTypes.put(suspectCandidateType.getID(), suspectCandidateType);

        for (String crossMatchField : crossMatchFields) {

            Type crossMatchFieldType = new Type();
            crossMatchFieldType.setID(idGen.nextId());
            crossMatchFieldType.setName(settings.getSuspectField() + '-' + crossMatchField);
            crossMatchType.addChild(crossMatchFieldType);

            Settings crossMatchFieldSettings = new Settings();
            crossMatchFieldSettings.setMatchingMethod(settings.getMatchingMethod());
            crossMatchFieldSettings.setScoringMethod(settings.getScoringMethod());
            crossMatchFieldSettings.setMissingData(settings.getMissingData());
            crossMatchFieldSettings.setScoringWeight(settings.getScoringWeight());
            crossMatchFieldSettings.setMatchWhenNotTrue(settings.isMatchWhenNotTrue());
            crossMatchFieldSettings.setThreshold(settings.getThreshold());
            // Each cross-match child gets new algorithm instances instead of sharing the original
            // list's objects.
            crossMatchFieldSettings.setAlgorithms(cloneMatchAlgorithms(settings.getAlgorithmsToBeApplied()));
            crossMatchFieldSettings.setMatchingFields(settings.getSuspectField(), crossMatchField);
            crossMatchFieldType.setSettings(crossMatchFieldSettings);

            newTypes.put(crossMatchFieldType.getID(), crossMatchFieldType);
        }

        types.putAll(newTypes);
        // The original type's id is removed after the new ids are added; the original Type object
        // is detached from its parent and is no longer in the map.
        types.remove(originalType.getID());
        if (remove) {
            parentType.insertChild(index, crossMatchType);
        }

        return types;
    }

    /**
     * Clones are rebuilt from each algorithm's stored code, and only weight and options are
     * carried over.
     */
    private List<RecordMatchAlgorithm> cloneMatchAlgorithms(List<RecordMatchAlgorithm> algorithms) {
        List<RecordMatchAlgorithm> clones = new ArrayList<RecordMatchAlgorithm>();
        for (RecordMatchAlgorithm alg : algorithms) {
            RecordMatchAlgorithm clone = newRecordMatcher(alg.getCode());
            clone.setWeight(alg.getWeight());
            clone.setOptions(alg.getOptions());
            clones.add(clone);
        }
        
        return clones;
    }

    // Hands out negative ids for generated types
    private static final class IDGenerator {
        private int id = -1;

        /**
         * The post-decrement returns -1, then -2, then -3, and so on. A new generator per
         * populateTypeSettings call restarts the sequence for each unmarshall.
         */
        int nextId() {
            return id--;
        }
    }
}
