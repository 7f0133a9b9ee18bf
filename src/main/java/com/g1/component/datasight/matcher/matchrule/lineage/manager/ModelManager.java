package com.g1.component.datasight.matcher.matchrule.lineage.manager;

import static com.g1.component.datasight.matcher.matchrule.lineage.LineageMatchRuleConstants.DATAFLOW_STAGE_LABEL;
import static com.g1.component.datasight.matcher.matchrule.lineage.LineageMatchRuleConstants.STAGE_KEY;
import static com.g1.component.datasight.matcher.matchrule.lineage.LineageMatchRuleConstants.USED_IN;

import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.g1.component.datasight.matcher.matchrule.lineage.LineageMatchingUtility;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;
import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.persistence.RelationshipManager;
import com.pb.spectrum.common.lineage.manager.Direction;

/**
 * Implements relationship management for match rule and data flow stages.
 */
public class ModelManager 
{
    /**
     * Both managers are injected by setters and must be set before persist or remove is called, or
     * a NullPointerException follows.
     */
    private EntityManager entityManager;
    private RelationshipManager relationshipManager;

    /**
     * setter method for the relationshipManager.
     *  
     * @param relationshipManager relationshipManager for lineage
     */
    public void setRelationshipManager(RelationshipManager relationshipManager)
    {
        this.relationshipManager = relationshipManager;
    }
    
    /**
     * setter method for the entityManager.
     * 
     * @param entityManager entityManager for lineage
     */
    public void setEntityManager(EntityManager entityManager)
    {
        this.entityManager = entityManager;
    }
	    
    /**
     * Persists the relation between match rule and data flow stage
     * @param dataflowStageInfo represent the match rule stage
     * @param direction represent the direction of the relation
     */
    public void persist(DataflowStageInfo dataflowStageInfo, 
            Direction direction)
    {
        String stageID = null;
        String matchRuleName = null;
        MatchRuleEntity matchRule = null;
        
        if(dataflowStageInfo != null)
        {
        	stageID = dataflowStageInfo.getId();
            matchRuleName = LineageMatchingUtility.getMatchRuleName(dataflowStageInfo);
        }
        if (matchRuleName != null)
        { 
             // Looked up by name; a name with no stored rule leaves matchRule null and no relation
             // is written.
             matchRule = entityManager.find(MatchRuleEntity.class, matchRuleName);
        }
        // Requires a non-empty stage id, an existing rule and the OUT direction; any other
        // direction silently does nothing. The direction must not be null, as equals is called on
        // it.
        if(stageID != null && !"".equals(stageID) && direction.equals(Direction.OUT) && matchRule != null)
        {
        	// Links the rule to the stage entity found by its "id" key under the usedIn
        	// relationship.
        	relationshipManager.relate(matchRule, USED_IN,
	                DATAFLOW_STAGE_LABEL, STAGE_KEY, stageID);
        }
    }
    
    /**
     * Removes the relation between match rule and data flow stage
     * @param dataflowStageInfo represent the match rule stage
     * @param direction represent the direction of the relation
     */
    public void remove (DataflowStageInfo dataflowStageInfo, 
                                    Direction direction)
    {
    	String matchRuleName = null;
    	MatchRuleEntity matchRule = null;
        String stageID = null;
        if(dataflowStageInfo != null)
        {
        	// Here the name is read before the id, the reverse of persist; both read only the
        	// stage info, so the order has no effect.
        	matchRuleName = LineageMatchingUtility.getMatchRuleName(dataflowStageInfo);
        	stageID = dataflowStageInfo.getId();
        }
        if (matchRuleName != null)
        { 
             matchRule = entityManager.find(MatchRuleEntity.class, matchRuleName);
        }
        // Same guard as persist, so removal only undoes relations that persist could have made.
        if(stageID != null && !"".equals(stageID) && direction.equals(Direction.OUT) && matchRule != null)
        {
        	relationshipManager.unrelate(matchRule, USED_IN,
	                DATAFLOW_STAGE_LABEL, STAGE_KEY, stageID);
        }
    }

}
