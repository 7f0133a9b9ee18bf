/*
 * Tests ConsolidationEngine through small helpers. group builds rows of fields A and B, and rules
 * wraps the parts in an AND inside an OR under a single if-expression with optional actions. run
 * feeds every row to processRecord, calls finishAllRules, seeds the eligible set with preset
 * indexes, consolidates and clears the indexes. selected shows, as BitSet text, which rows a
 * Survivor engine keeps. The cases cover single-field comparisons, group selectors applied in
 * order, the count cap and the fallback to preset rows, and building composite records.
 */
package com.g1.component.consolidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.component.consolidation.api.settings.ConsolidationType;
import com.g1.component.consolidation.collection.ConsolidationGroupCollection;
import com.g1.component.consolidation.expressionevaluator.BatchExpression;
import com.g1.component.consolidation.expressionevaluator.ConjoinedExpression;
import com.g1.component.consolidation.expressionevaluator.ExpressionFactory;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class ConsolidationEngineTest {

    /** Rows of fields A and B, given as "a,b" pairs; an empty part is a missing field. */
    private static ConsolidationGroupCollection group(String... rows) {
        // Rows are added in order, so a row's position in the group is the bit that stands for it
        // in the results.
        ConsolidationGroupCollection group = new ConsolidationGroupCollection(10, 10, 10);
        for (String row : rows) {
            // The limit of -1 keeps a trailing empty part, so 9, still splits in two. An empty
            // part leaves the field out of the map, while a part of one space is kept as a value.
            String[] parts = row.split(",", -1);
            Map<String, String> map = new HashMap<String, String>();
            if (!parts[0].isEmpty()) {
                map.put("A", parts[0]);
            }
            if (!parts[1].isEmpty()) {
                map.put("B", parts[1]);
            }
            group.add(map);
        }
        return group;
    }

    /** One if-expression whose condition is the AND of the parts, with the actions. */
    private static ConsolidationRules rules(BatchExpression[] parts, Action... actions) {
        ConjoinedExpression and = ExpressionFactory.and();
        for (BatchExpression part : parts) {
            and.addExpression(part);
        }
        // The OR holds only the AND, so the condition is met exactly when every part is met.
        ConjoinedExpression or = ExpressionFactory.or();
        or.addExpression(and);
        IfExpression ifExpression = new IfExpression();
        ifExpression.setCondition(or);
        for (Action action : actions) {
            ifExpression.addAction(action);
        }
        ConsolidationRules rules = new ConsolidationRules();
        rules.addIfExpression(ifExpression);
        return rules;
    }

    private static ConsolidationResult run(ConsolidationEngine engine, ConsolidationRules rules,
            ConsolidationGroupCollection group, int... preset) throws ConsolidationException {
        // Each row goes in with its group index, and all rows are processed before finishAllRules
        // and the consolidation step.
        for (int i = 0; i < group.size(); i++) {
            engine.processRecord(rules, i, (Map) group.get(i));
        }
        engine.finishAllRules(rules);
        ConsolidationResult result = new ConsolidationResult();
        BitSet eligible = new BitSet();
        for (int index : preset) {
            eligible.set(index);
        }
        result.setEligibleIndexes(eligible);
        engine.processConsolidationRules(rules, group, result);
        // The indexes are cleared after each run; the composite test runs the same rules object
        // twice.
        engine.clearAllIndexes(rules);
        return result;
    }

    private static String selected(ConsolidationGroupCollection group, BatchExpression... parts) throws Exception {
        // A fresh Survivor engine with no preset rows, so the result shows only what the parts
        // select.
        return run(new ConsolidationEngine(ConsolidationType.Survivor), rules(parts), group).getEligibleIndexes().toString();
    }

    private static Action action(String from, String to, String dataType, String accumulate) {
        Action action = new Action();
        action.setBuildFromField(from);
        action.setBuildToField(to);
        action.setBuildFromDataType(dataType);
        action.setAccumulate(accumulate);
        return action;
    }

    @Test
    public void singleFieldTestsCompareAsNumbersOrTextWithALiteralOrAField() throws Exception {
        ConsolidationGroupCollection group = group("9,10", "10,9", " ,x", "abc,b");
        // The fourth argument compares as numbers: of the rows, only 10 is greater than 9.
        assertEquals("{1}", selected(group, ExpressionFactory.greater("A", "9", false, true)));
        // As text, 9 and abc sort after 10, while the one-space A of row 2 sorts before it, giving
        // rows 0 and 3.
        assertEquals("{0, 3}", selected(group, ExpressionFactory.greater("A", "10", false, false)));
        // With the third argument true, B is read as a field: row 1 has 10 >= 9 and row 0 has 9 <
        // 10.
        assertEquals("{1}", selected(group, ExpressionFactory.greaterThanEqualTo("A", "B", true, true)));
        assertEquals("{0}", selected(group, ExpressionFactory.lessThanEqualTo("A", "B", true, true)));
        // As a text test against field B, only abc contains its B value b.
        assertEquals("{3}", selected(group, ExpressionFactory.contains("A", "B", true, false)));
        // A numeric notEquals against 10 keeps every row but row 1, including the rows whose A is
        // not a number.
        assertEquals("{0, 2, 3}", selected(group, ExpressionFactory.notEquals("A", "10", false, true)));
        // Every row has A, and only the one-space value counts as empty.
        assertEquals("{2}", selected(group, ExpressionFactory.isEmpty("A", null, false, false)));
        assertEquals("{0, 1, 3}", selected(group, ExpressionFactory.isNotEmpty("A", null, false, false)));
    }

    @Test
    public void groupSelectorsChooseAmongTheRowsTheEarlierPartsLeft() throws Exception {
        ConsolidationGroupCollection group = group("9,x", "10,y", "10,x", "7,x", ",x");
        // Row 4 has no A. Numerically 10 is highest and both tied rows are kept; as text, 9 is
        // highest.
        assertEquals("{1, 2}", selected(group, ExpressionFactory.highest("A", true)));
        assertEquals("{0}", selected(group, ExpressionFactory.highest("A", false)));
        // The equals part leaves rows 0, 2, 3 and 4, so highest picks row 2 and never sees row 1.
        assertEquals("{2}", selected(group, ExpressionFactory.equals("B", "x", false, false),
                ExpressionFactory.highest("A", true)));
        assertEquals("{3}", selected(group, ExpressionFactory.lowest("A", true)));
        // As text, the one-character values 9 and 7 are shortest; row 4 has no A and is not
        // chosen.
        assertEquals("{0, 3}", selected(group, ExpressionFactory.shortest("A", false)));
        assertEquals("{1, 2}", selected(group, ExpressionFactory.longest("A", false)));
        // x is the B of four rows, so all four are kept.
        assertEquals("{0, 2, 3, 4}", selected(group, ExpressionFactory.mostCommon("B", null, false, false, false)));
        // 10 appears twice in A, so rows 1 and 2 are kept.
        assertEquals("{1, 2}", selected(group, ExpressionFactory.mostCommon("A", null, false, true, false)));
        // Tied values: the first one met, or all of them when multiple most common values are handled.
        assertEquals("{0}", selected(group, ExpressionFactory.notEquals("A", "10", false, true),
                ExpressionFactory.mostCommon("A", null, false, false, false)));
        // After notEquals the remaining A values, 9 and 7, each appear once; with the last flag
        // true both tied rows are kept, but not row 4, which has no A.
        assertEquals("{0, 3}", selected(group, ExpressionFactory.notEquals("A", "10", false, true),
                ExpressionFactory.mostCommon("A", null, false, false, true)));
    }

    @Test
    public void selectionsAreCappedByTheCountAndLeaveTheEligibleRowsWhenNoneIsSelected() throws Exception {
        ConsolidationGroupCollection group = group("1,x", "2,x", "3,x");
        ConsolidationRules rules = rules(new BatchExpression[] {ExpressionFactory.equals("B", "x", false, false)});
        // All three rows match, and the count of 2 keeps the first two.
        assertEquals("{0, 1}", run(new ConsolidationEngine(ConsolidationType.Survivor, "2"), rules, group)
                .getEligibleIndexes().toString());
        ConsolidationRules none = rules(new BatchExpression[] {ExpressionFactory.equals("B", "y", false, false)});
        // No row has B equal to y, so the preset row 2 stays eligible.
        assertEquals("{2}", run(new ConsolidationEngine(ConsolidationType.Primary), none, group, 2)
                .getEligibleIndexes().toString());
    }

    @Test
    public void compositesBuildTheActionFieldsOverThePrimaryRow() throws Exception {
        ConsolidationGroupCollection group = group("1.5,x", "2,y", "a,x");
        ConsolidationRules rules = rules(new BatchExpression[] {ExpressionFactory.equals("B", "x", false, false)},
                action("A", "Total", null, "Yes"), action("Fixed", "Note", "No", null), action("A", null, null, null));
        // Only rows 0 and 2 match. Total comes out 1.5, Note holds the text Fixed itself, and an
        // action with no to-field writes to A; the map holds these three fields and no others.
        Map composite = run(new ConsolidationEngine(ConsolidationType.Composite), rules, group).getResultMap();
        assertEquals("1.5", composite.get("Total"));
        assertEquals("Fixed", composite.get("Note"));
        assertEquals("1.5", composite.get("A"));
        assertEquals(3, composite.size());
        // Row 1 is preset eligible, and its B of y appears in the result next to the built A. The
        // source-record set holds 0 and 1 as strings.
        Map best = run(new ConsolidationEngine(ConsolidationType.BestComposite, true), rules, group, 1).getResultMap();
        assertEquals("y", best.get("B"));
        assertEquals("1.5", best.get("A"));
        assertEquals("BestOfBreed", best.get("CollectionRecordType"));
        assertEquals(new HashSet<String>(Arrays.asList("0", "1")), best.get("QueueCountOfBobSourceRecord"));
        ConsolidationRules unmet = rules(new BatchExpression[] {ExpressionFactory.isEmpty("B", null, false, false)},
                action("A", null, null, null));
        // No row has an empty B and no row is preset, so no record is built and the result map is
        // empty.
        assertEquals(Collections.emptyMap(), run(new ConsolidationEngine(ConsolidationType.BestComposite), unmet, group).getResultMap());
        try {
            // Null rules are refused by processRecord itself, before any consolidation.
            new ConsolidationEngine(ConsolidationType.BestComposite).processRecord(null, 0, new HashMap());
            fail();
        } catch (ConsolidationException e) {
            assertTrue(e.getMessage().contains("No consolidation rules"));
        }
    }
}
