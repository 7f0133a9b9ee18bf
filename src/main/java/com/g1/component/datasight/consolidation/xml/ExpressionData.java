/*
 * Pairs one leaf condition expression with a tag string; ObjectToXml.readRules fills the tag with
 * "OrExpression" or "AndExpression", and populateConsolidationSettingsXmlModel reads it to pick
 * the XML wrapper for that leaf.
 */
package com.g1.component.datasight.consolidation.xml;

import com.g1.component.consolidation.expressionevaluator.BatchExpression;

public class ExpressionData {
    /**
     * Any value other than "OrExpression", including null, is written out as an AND wrapper.
     */
    private String conditionType;
    private BatchExpression batchExpression;
    public ExpressionData(){}
    public ExpressionData(String conditionType, BatchExpression batchExpression) {
        this.conditionType = conditionType;
        this.batchExpression = batchExpression;
    }

    public String getConditionType() {
        return conditionType;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }

    public BatchExpression getBatchExpression() {
        return batchExpression;
    }

    public void setBatchExpression(BatchExpression batchExpression) {
        this.batchExpression = batchExpression;
    }
}
