package com.g1.component.datasight.matcher;

import com.g1.component.matcher.AlgorithmMetaData;
import com.g1.component.matcher.RuleMetaData;
import com.g1.component.matcher.rulesengine.StageOptions;
import com.g1.dcg.stage.ResourceBundle;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Indexes a matcher's rules by id and writes the rule tree of a match analysis to its bundle, as
 * the "MatchAnalysisXML" stream.
 */
public class MatchAnalysisXMLCreate {
    private static final Log log = LogFactory.getLog(MatchAnalysisXMLCreate.class);
    /**
     * Accumulates across calls; nothing here clears it.
     */
    private Map<String, Object> idMap = new HashMap<>();

    /**
     * Maps each rule's id to the rule; the root is also found under "0".
     */
    public void createIdMap(RuleMetaData root) {
        addToIdMap(root);
        // Put after the walk, so "0" always maps to the root even if another rule has id 0.
        idMap.put("0", root);
    }

    private void addToIdMap(RuleMetaData rule) {
        // Rules with the same id overwrite each other; the one visited last is kept.
        idMap.put(String.valueOf(rule.getId()), rule);
        for (int i = 0; i < rule.getChildCount(); i++) {
            addToIdMap(rule.getChild(i));
        }
    }

    public Map<String, Object> getIDMap() {
        return idMap;
    }

    /**
     * Writes the rule tree with the match rule's name: each rule with its id and name, each
     * algorithm with its code and fields.
     */
    public void createMatchAnalysisXML(RuleMetaData root, StageOptions stageOptions, ResourceBundle bundle) {
        Document document = DocumentHelper.createDocument();
        Element analysis = document.addElement("MatchAnalysis");
        // The attribute is left out when the stage has no match rule name.
        if (stageOptions.getMatchRuleName() != null) {
            analysis.addAttribute("matchRule", stageOptions.getMatchRuleName());
        }
        addRule(analysis, root);
        // The stream is closed on every path. A write failure is only logged, so the match goes on
        // without the file.
        try (OutputStream out = bundle.createOutputStream("MatchAnalysisXML")) {
            out.write(document.asXML().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            log.error("Couldn't write to MatchAnalysisXML file.");
        }
    }

    private void addRule(Element parent, RuleMetaData rule) {
        // Nested "type" elements mirror the rule tree, each below its parent rule.
        Element type = parent.addElement("type")
                .addAttribute("id", String.valueOf(rule.getId()))
                .addAttribute("name", rule.getRuleName());
        // A rule's algorithms are written before its child rules.
        for (int i = 0; i < rule.getAlgorithmCount(); i++) {
            AlgorithmMetaData algorithm = rule.getAlgorithmMetaData(i);
            // Multiple fields are joined into one comma-separated attribute.
            type.addElement("algorithm")
                    .addAttribute("name", algorithm.getCode())
                    .addAttribute("leftField", String.join(",", algorithm.getLeftFields()))
                    .addAttribute("rightField", String.join(",", algorithm.getRightFields()));
        }
        for (int i = 0; i < rule.getChildCount(); i++) {
            addRule(type, rule.getChild(i));
        }
    }
}
