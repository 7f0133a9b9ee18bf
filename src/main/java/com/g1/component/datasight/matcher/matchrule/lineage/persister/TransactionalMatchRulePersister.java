package com.g1.component.datasight.matcher.matchrule.lineage.persister;

import static com.g1.component.datasight.matcher.matchrule.lineage.LineageMatchRuleConstants.DATAFLOW_STAGE_LABEL;
import static com.g1.component.datasight.matcher.matchrule.lineage.LineageMatchRuleConstants.MATCH_RULE_ITEM_LABEL;
import static com.g1.component.datasight.matcher.matchrule.lineage.LineageMatchRuleConstants.USED_IN;

import com.g1.component.datasight.matcher.matchrule.lineage.manager.ModelManager;
import com.pb.spectrum.api.metadata.EntityMetadataPersister;
import com.pb.spectrum.api.metadata.Inclusion;
import com.pb.spectrum.api.metadata.MetadataPersister;
import com.pb.spectrum.api.metadata.MetadataTransition;
import com.pb.spectrum.api.metadata.TransitionType;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;
import com.pb.spectrum.common.lineage.manager.Direction;

/**
 * Performs persistence of relationship between match rule and transactional matcher stage
 */
@EntityMetadataPersister(entityClass = DataflowStageInfo.class, entityName = "TransactionalMatcher", transitions = { @MetadataTransition(transition = MATCH_RULE_ITEM_LABEL
        + "-["
        + USED_IN
        + "]->"
        + DATAFLOW_STAGE_LABEL, type = TransitionType.ImpactAnalysis, inclusion = Inclusion.Include) })
public class TransactionalMatchRulePersister implements MetadataPersister<DataflowStageInfo>
{
    // Bound to "TransactionalMatcher" stages with the same usedIn transition as the other matcher
    // persisters.
    private ModelManager modelManager;
    
    /**
     * Setter method for the modelManager
     * 
     * @param modelManager the modelManager.
     */
    public void setModelManager(ModelManager modelManager)
    {
        // Must be set before use; persist and remove dereference it without a null check.
        this.modelManager = modelManager;
    }

    /**
     * OutBound persists of match rule
     * @param dataflowStageInfo represent the stage info type for transactional stage
     */
    @Override
    public void persist(DataflowStageInfo dataflowStageInfo)
    {
        // Always OUT, the only direction the model manager acts on; a stage with no rule name or
        // an unknown rule is skipped.
        modelManager.persist(dataflowStageInfo, Direction.OUT);
       
    }

    /**
     * Removes the relation of the match rule
     * @param dataflowStageInfo represent the stage info type for transactional stage
     */
    @Override
    public void remove(DataflowStageInfo dataflowStageInfo)
    {
        // Uses OUT to mirror persist, so the relation made there is the one removed.
        modelManager.remove(dataflowStageInfo,Direction.OUT);
        
    }

}
