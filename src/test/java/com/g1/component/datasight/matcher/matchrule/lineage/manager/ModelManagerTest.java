/*
 * Checks that persisting a matcher stage records a lineage relation between the stored match rule
 * its settings name and the stage, and that removing the stage drops that relation. The test loads
 * the full application wiring and replaces the ModelManager's relationship store with an in-memory
 * recorder. It then sends stages through both the batch and the transactional match rule
 * persisters. A stage naming an unknown rule adds nothing, and removal touches only the removed
 * stage's relation.
 */
package com.g1.component.datasight.matcher.matchrule.lineage.manager;

import static org.junit.Assert.assertEquals;

import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.g1.dcg.server.Main;
import com.pb.spectrum.api.metadata.MetadataPersister;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;
import com.pb.spectrum.api.persistence.RelationshipManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ModelManagerTest {

    /** The test's own relationship store: it records the relations as text. */
    private static final class Relations implements RelationshipManager {
        /**
         * Entries are kept in call order and never merged, so relating the same pair twice would
         * list it twice and the assertions would see it.
         */
        final List<String> relations = new ArrayList<>();

        @Override
        public void relate(Object from, String relationship, String toLabel, String toKey, Object toValue) {
            // Each relation becomes one string, for example
            // "Household-usedIn->platform_DataflowStage.id=s1". The cast means any other source
            // object fails with ClassCastException.
            relations.add(((MatchRuleEntity) from).getName() + "-" + relationship + "->" + toLabel + "." + toKey + "="
                    + toValue);
        }

        @Override
        public void unrelate(Object from, String relationship, String toLabel, String toKey, Object toValue) {
            // List.remove(Object) drops only the first equal string and leaves the list as it was
            // when none matches.
            relations.remove(((MatchRuleEntity) from).getName() + "-" + relationship + "->" + toLabel + "." + toKey
                    + "=" + toValue);
        }
    }

    /**
     * Builds a stage whose settings XML carries the rule name in the Name element's value
     * attribute, which is where the persisters look for the rule.
     */
    private static DataflowStageInfo stage(String id, String ruleName) {
        return new DataflowStageInfo() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getSettings() {
                return "<CompositeSettings>\n  <Name value=\"" + ruleName + "\"/>\n  <MatcherSettings/>\n</CompositeSettings>";
            }
        };
    }

    @Test
    @SuppressWarnings("unchecked")
    public void persistingAMatcherStageRelatesItsStoredRuleAndRemovingUnrelates() {
        // Try-with-resources closes the Spring context even when an assertion fails.
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            Relations relations = new Relations();
            // This must happen before any persist call; otherwise the relations go to the wired
            // store and the recorder stays empty.
            wiring.getBean(ModelManager.class).setRelationshipManager(relations);
            // Spring can only be asked for the raw MetadataPersister class here, hence the
            // unchecked assignment to the typed variable.
            MetadataPersister<DataflowStageInfo> batch = wiring.getBean("intraFlowMatchRulePersister",
                    MetadataPersister.class);
            MetadataPersister<DataflowStageInfo> transactional = wiring.getBean("transactionalMatchRulePersister",
                    MetadataPersister.class);
            batch.persist(stage("s1", "Household"));
            transactional.persist(stage("s2", "Address Only"));
            // No rule named "No Such Rule" exists, so this call must add no entry; the next
            // assertion expects just two.
            batch.persist(stage("s3", "No Such Rule"));
            // List equality also checks order: s1 from the batch persister first, then s2 from the
            // transactional one.
            assertEquals(Arrays.asList("Household-usedIn->platform_DataflowStage.id=s1",
                    "Address Only-usedIn->platform_DataflowStage.id=s2"), relations.relations);

            // Removal rebuilds the same string for s1, so only that entry goes and s2's relation
            // remains.
            batch.remove(stage("s1", "Household"));
            assertEquals(Collections.singletonList("Address Only-usedIn->platform_DataflowStage.id=s2"),
                    relations.relations);
        }
    }
}
