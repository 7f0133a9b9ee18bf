package com.g1.component.consolidation;

import com.g1.component.consolidation.api.settings.ConsolidationType;
import com.g1.component.consolidation.collection.ConsolidationGroupCollection;
import com.g1.component.consolidation.expressionevaluator.BatchExpression;

import java.math.BigDecimal;
import java.util.BitSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs consolidation rules on the groups of a stage. The rows of a group are fed one at a time
 * through processRecord; at the end of the group processConsolidationRules fills the result as the
 * type says, and clearAllIndexes makes the rules ready for the next group.
 * <ul>
 * <li>Primary, Survivor: the eligible indexes become the rows that any if-expression selects, at
 * most count of them when a count is given; when none is selected they are left as they were.</li>
 * <li>Composite: the result map holds the fields the actions of the selecting if-expressions set,
 * in order, so a later action wins.</li>
 * <li>BestComposite: the result map is the primary row (the first eligible index, else row 0)
 * with those fields set over it and CollectionRecordType BestOfBreed; with backtracking,
 * QueueCountOfBobSourceRecord holds the queue counts of the rows it was built from.</li>
 * </ul>
 * When no action runs, the result map stays empty.
 */
public class ConsolidationEngine {
    private static final String QUEUE_COUNT_OF_BOB_SOURCE_RECORD = "QueueCountOfBobSourceRecord";

    private final ConsolidationType type;
    private final boolean backtracking;
    private final int count;

    public ConsolidationEngine(ConsolidationType type) {
        this(type, false, 0);
    }

    public ConsolidationEngine(ConsolidationType type, boolean backtracking) {
        this(type, backtracking, 0);
    }

    /**
     * The count must parse as an int or NumberFormatException is thrown; zero or below sets no
     * limit.
     */
    public ConsolidationEngine(ConsolidationType type, String count) {
        this(type, false, Integer.parseInt(count));
    }

    private ConsolidationEngine(ConsolidationType type, boolean backtracking, int count) {
        this.type = type;
        this.backtracking = backtracking;
        this.count = count;
    }

    /**
     * Feeds one row of the current group, at its index in the group, to every condition.
     */
    public void processRecord(ConsolidationRules rules, int index, Map row) throws ConsolidationException {
        if (rules == null) {
            throw new ConsolidationException("No consolidation rules to run");
        }
        for (IfExpression ifExpression : rules.getIfExpression()) {
            // An if-expression with no condition takes in no rows; select then treats it as met by
            // every row.
            if (ifExpression.getCondition() != null) {
                ifExpression.getCondition().processRecord(index, row);
            }
        }
    }

    /**
     * Ends the rows of the current group. Nothing is pending here: each row was tested as it came
     * in, and the conditions that weigh rows against each other run in processConsolidationRules.
     */
    public void finishAllRules(ConsolidationRules rules) {
    }

    /**
     * Forgets the rows of the finished group.
     */
    public void clearAllIndexes(ConsolidationRules rules) {
        if (rules == null) {
            return;
        }
        for (IfExpression ifExpression : rules.getIfExpression()) {
            if (ifExpression.getCondition() != null) {
                ifExpression.getCondition().clear();
            }
        }
    }

    public void processConsolidationRules(ConsolidationRules rules, ConsolidationGroupCollection group,
            ConsolidationResult result) throws ConsolidationException {
        if (rules == null) {
            throw new ConsolidationException("No consolidation rules to run");
        }
        List<Map> rows = group.getList();
        // These types build a record and set no eligible indexes; BestComposite only reads them.
        if (type == ConsolidationType.Composite || type == ConsolidationType.BestComposite) {
            build(rules, rows, result);
            return;
        }
        BitSet selected = new BitSet();
        // The union over all if-expressions: a row is eligible if any one selects it.
        for (IfExpression ifExpression : rules.getIfExpression()) {
            selected.or(select(ifExpression, rows));
        }
        // Keeps the first count selected rows: {1, 3, 4, 7} with count 2 finds last = 3 and keeps
        // {1, 3}.
        if (count > 0 && selected.cardinality() > count) {
            int last = -1;
            for (int i = 0; i < count; i++) {
                last = selected.nextSetBit(last + 1);
            }
            selected.clear(last + 1, rows.size());
        }
        // An empty selection leaves the eligible indexes the result already had.
        if (!selected.isEmpty()) {
            result.setEligibleIndexes(selected);
        }
    }

    private BitSet select(IfExpression ifExpression, List<Map> rows) {
        BitSet all = new BitSet();
        all.set(0, rows.size());
        BatchExpression condition = ifExpression.getCondition();
        return condition == null ? all : condition.select(rows, all);
    }

    private void build(ConsolidationRules rules, List<Map> rows, ConsolidationResult result) {
        // Keeps the order of the first put of each field; a later action on the same field
        // replaces its value.
        Map built = new LinkedHashMap();
        Set<String> sources = new HashSet<String>();
        for (IfExpression ifExpression : rules.getIfExpression()) {
            BitSet selected = select(ifExpression, rows);
            // The actions of an if-expression that selects no rows do not run.
            if (selected.isEmpty()) {
                continue;
            }
            for (Action action : ifExpression.getActions()) {
                String to = action.getBuildToField() != null ? action.getBuildToField() : action.getBuildFromField();
                if ("No".equalsIgnoreCase(action.getBuildFromDataType())) {
                    built.put(to, action.getBuildFromField());
                } else if ("Yes".equalsIgnoreCase(action.getAccumulate())) {
                    built.put(to, sum(rows, selected, action.getBuildFromField(), sources));
                } else {
                    // Takes the value from the first selected row only.
                    int source = selected.nextSetBit(0);
                    built.put(to, rows.get(source).get(action.getBuildFromField()));
                    sources.add(String.valueOf(source));
                }
            }
        }
        // No action ran, so the result map is not touched, not even for BestComposite.
        if (built.isEmpty()) {
            return;
        }
        Map resultMap = result.getResultMap();
        if (type == ConsolidationType.BestComposite) {
            // nextSetBit gives -1 when no index is eligible, so row 0 is used.
            int primary = Math.max(result.getEligibleIndexes().nextSetBit(0), 0);
            resultMap.putAll(rows.get(primary));
            sources.add(String.valueOf(primary));
        }
        // Put after the primary row so the action values win over its fields.
        resultMap.putAll(built);
        if (type == ConsolidationType.BestComposite) {
            // Put last so it wins over a field of the same name from the row or an action.
            resultMap.put("CollectionRecordType", "BestOfBreed");
        }
        if (backtracking) {
            // Row indexes as text: the primary row and each row a value or a summed number came
            // from.
            resultMap.put(QUEUE_COUNT_OF_BOB_SOURCE_RECORD, sources);
        }
    }

    /**
     * The sum of the numbers in the field over the selected rows, as a plain decimal string.
     */
    private static String sum(List<Map> rows, BitSet selected, String field, Set<String> sources) {
        // Rows with no value or no number are skipped and are not counted as sources.
        BigDecimal total = BigDecimal.ZERO;
        for (int i = selected.nextSetBit(0); i >= 0; i = selected.nextSetBit(i + 1)) {
            Object value = rows.get(i).get(field);
            if (value == null) {
                continue;
            }
            try {
                // Text BigDecimal cannot parse, such as "1,000", throws and the row adds nothing.
                total = total.add(new BigDecimal(value.toString().trim()));
                sources.add(String.valueOf(i));
            } catch (NumberFormatException e) {
                // a row with no number adds nothing
            }
        }
        // "1.50" and "2.5" give 4.00, written "4"; 100 stays "100", not "1E+2"; no numbers give
        // "0".
        return total.stripTrailingZeros().toPlainString();
    }
}
