package com.g1.component.datasight.matcher.matchrule.lineage;

/**
 * Defines constants used in lineage model.
 */
public class LineageMatchRuleConstants
{
    /**
     * Defines entity label for match rule item type.
     */
    public static final String MATCH_RULE_ITEM_LABEL = "cdq_amm_match_rules";
    
    /**
     * Defines entity label for data flow stage.
     */
    public static final String DATAFLOW_STAGE_LABEL = "platform_DataflowStage";
    
    /**
     * Defines the primary key field name of data flow stage entities.
     */
    public static final String STAGE_KEY = "id";
    
    /**
     * Defines relationship property name between match rule item and data flow stage.
     */
    public static final String USED_IN = "usedIn";

}
