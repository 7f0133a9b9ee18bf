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
 * Performs persistence of Outbound relationship between match rule and intra flow stage(known 
 * also as batch matcher)
 */
@EntityMetadataPersister(entityClass = DataflowStageInfo.class, entityName = "BatchMatcher", transitions = { @MetadataTransition(transition = MATCH_RULE_ITEM_LABEL
        + "-["
        + USED_IN
        + "]->"
        + DATAFLOW_STAGE_LABEL, type = TransitionType.ImpactAnalysis, inclusion = Inclusion.Include) })
public class IntraFlowMatchRulePersister implements MetadataPersister<DataflowStageInfo>
{
    // Bound to "BatchMatcher" stages with the same usedIn transition as the other matcher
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
     * Persists the relation between the Match Rule and the intra-flow stage.
     * @param dataflowStageInfo represent the stage info type for intra-flow stage
     */
    @Override
    public void persist(DataflowStageInfo dataflowStageInfo)
    {
        // Always OUT, the only direction the model manager acts on; a stage with no rule name or
        // an unknown rule is skipped.
        modelManager.persist(dataflowStageInfo, Direction.OUT);
        
    }

    /**
     * Removes the relation between the Match Rule and the intra-flow stage.
     * @param dataflowStageInfo represent the stage info type for intra-flow stage
     */
    @Override
    public void remove(DataflowStageInfo dataflowStageInfo)
    {
        // Uses OUT to mirror persist, so the relation made there is the one removed.
        modelManager.remove(dataflowStageInfo,Direction.OUT);
        
    }

}
