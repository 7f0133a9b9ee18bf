/*
 * Declares a synchronous, point-to-point remote manager on configuration nodes that returns a
 * BestOfBreedEntity for a rule name. JSON processing failures reach the caller.
 */
package com.g1.component.datasight.BestOfBreed.runtime;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.g1.component.datasight.BestOfBreed.rulesRepository.BestOfBreedEntity;
import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;

@RemoteManager(beanName = "BobRulesRepositoryRestManager",
        nodeType = NodeFilter.Configuration,
        destinationType = MessageType.PointToPoint,
        async = false)
public interface BobRulesRepositoryManagerProvider {

    /**
     * Matches only ASCII letters, digits, underscore, hyphen and space. The star quantifier means
     * an empty name also matches.
     */
    String RULE_NAME_REGEX = "^[a-zA-Z0-9_\\- ]*$";

    BestOfBreedEntity getBobRule(String name) throws JsonProcessingException;


}
