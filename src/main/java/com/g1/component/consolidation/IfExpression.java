/*
 * Pairs a condition over a group's rows with the actions run on the rows it selects. In the
 * engine, a null condition selects every row.
 */
package com.g1.component.consolidation;

import com.g1.component.consolidation.expressionevaluator.BatchExpression;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A condition that selects rows of a group, and the actions run on the selected rows.
 */
public class IfExpression implements Serializable {
    private BatchExpression _condition;
    /**
     * Actions run in the order they were added, so when two set the same field, the later one
     * wins.
     */
    private List<Action> _actions = new ArrayList<Action>();

    public BatchExpression getCondition() {
        return _condition;
    }

    public void setCondition(BatchExpression condition) {
        _condition = condition;
    }

    public List<Action> getActions() {
        return _actions;
    }

    public void addAction(Action action) {
        _actions.add(action);
    }

    @Override
    public boolean equals(Object o) {
        // Equality relies on the equals of the condition's own class and on action order.
        return o instanceof IfExpression && Objects.equals(_condition, ((IfExpression) o)._condition)
                && _actions.equals(((IfExpression) o)._actions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_condition, _actions);
    }
}
