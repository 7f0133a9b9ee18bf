package com.g1.component.datasight.consolidation.xml;

import com.g1.component.consolidation.Action;

import java.util.List;

/**
 * One rule flattened for writing: its labelled leaf conditions in order, and its actions.
 */
public class IfExpressionData {
    /**
     * Both lists stay null until set.
     */
    private List<ExpressionData> expressionDataList;
    private List<Action> actions;

    public List<ExpressionData> getExpressionDataList() {
        return expressionDataList;
    }

    public void setExpressionDataList(List<ExpressionData> expressionDataList) {
        this.expressionDataList = expressionDataList;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }
}
