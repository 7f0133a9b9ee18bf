package com.g1.component.datasight.matcher.matchrule.runtime;

import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;

/**
 * An interface for querying match rules in the runtime environment.
 */
@RemoteManager(
    beanName = "MatchRuleRuntimeManager",
    nodeType = NodeFilter.Configuration,
    destinationType = MessageType.PointToPoint,
    async = false
)
public interface MatchRuleRuntimeManager
{
	/**
     * Retrieves the match rule identified by the name.
	 * 
	 * @param name name of the match rule.
	 * @return MatchRuleEntity returns the entity for the specified name.
	 * @throws MatchRuleRuntimeException
	 */
	public MatchRuleEntity getMatchRule(String name) throws MatchRuleRuntimeException;
}
