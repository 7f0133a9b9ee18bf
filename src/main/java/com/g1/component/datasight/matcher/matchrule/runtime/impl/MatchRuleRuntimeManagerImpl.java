/*
 * Serves match rule lookups for the runtime manager interface: getMatchRule checks READ permission
 * for the named rule through the security manager, then fetches the rule by name from the entity
 * manager. Both collaborators arrive through setters and must be set before getMatchRule is
 * called. Only MatchRulePersistenceException is caught and rewrapped; anything else propagates
 * unchanged.
 */
package com.g1.component.datasight.matcher.matchrule.runtime.impl;

import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntityManager;
import com.g1.component.datasight.matcher.matchrule.MatchRulePersistenceException;
import com.g1.component.datasight.matcher.matchrule.runtime.MatchRuleRuntimeException;
import com.g1.component.datasight.matcher.matchrule.runtime.MatchRuleRuntimeManager;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An implementation of the runtime manager class.
 */
public class MatchRuleRuntimeManagerImpl implements MatchRuleRuntimeManager
{
	private ProductSecurityManager productSecurityManager;
    private final static Log log = LogFactory.getLog(MatchRuleRuntimeManager.class);
    private MatchRuleEntityManager matchRuleEntityManager;

    /**
     * Sets the match rule manager.
     *  
     * @param matchRuleEntityManager
     */
    public void setMatchRuleEntityManager(MatchRuleEntityManager matchRuleEntityManager) 
    {
        this.matchRuleEntityManager = matchRuleEntityManager;
    }
    
    /**
     * Sets the product security manager.
     */
    public void setProductSecurityManager(ProductSecurityManager productSecurityManager)
    {
      this.productSecurityManager = productSecurityManager;
    }

    /* (non-Javadoc)
     * @see com.g1.component.datasight.matcher.matchrule.runtime.MatchRuleRuntimeManager#getMatchRule(java.lang.String)
     */
    @Override
    public MatchRuleEntity getMatchRule(String name) throws MatchRuleRuntimeException
    {
        try
        {
            // The permission check runs before the lookup, so a caller refused READ never reaches
            // the rule data.
            productSecurityManager.checkPermission(name, "AMM.Match Rules Management", ProductSecurityPermission.READ);
            return matchRuleEntityManager.getRuleByName(name);
        }
        catch (MatchRulePersistenceException e)
        {
            // Wrapping keeps the persistence error as the cause while matching the single checked
            // exception the interface declares.
            throw new MatchRuleRuntimeException(e);
        }
    }
}
