package com.g1.component.datasight.matcher.interflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.component.datasight.matcher.MatcherStages;

import org.junit.Test;

public class InterflowMatcherStageSettingsTest {

    @Test
    public void settingsWrittenBackByAsXmlReadTheSame() throws Exception {
        InterflowMatcherStageSettings settings = MatcherStages.WIRING.getBean("InterFlowMatcherSettings",
                InterflowMatcherStageSettings.class);
        assertTrue(settings.initialize(InterflowMatcherStageTest.settings(
                "<OutputUniqueCandidates>True</OutputUniqueCandidates><MaxDuplicateCandidatesPerSuspect>2</MaxDuplicateCandidatesPerSuspect>")).isSuccess());
        String xml = settings.asXML();
        InterflowMatcherStageSettings again = MatcherStages.WIRING.getBean("InterFlowMatcherSettings",
                InterflowMatcherStageSettings.class);
        assertTrue(again.initialize(xml).isSuccess());
        assertEquals(xml, again.asXML());
        assertEquals(2, again.getStageOptions().getMaximumDuplicateCandidates());
        assertTrue(again.getStageOptions().isOutputUniques());
    }
}
