package com.g1.component.datasight.matcher.intraflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.component.datasight.matcher.MatcherStages;

import org.junit.Test;

public class BatchMatcherSettingsTest {

    @Test
    public void settingsWrittenBackByAsXmlReadTheSame() throws Exception {
        BatchMatcherSettings settings = MatcherStages.WIRING.getBean("BatchMatcherSettings", BatchMatcherSettings.class);
        assertTrue(settings.initialize(BatchMatcherStageTest.settings(
                "<ExpressMatchField>Key</ExpressMatchField><SlidingWindowSize>4</SlidingWindowSize>")).isSuccess());
        String xml = settings.asXML();
        BatchMatcherSettings again = MatcherStages.WIRING.getBean("BatchMatcherSettings", BatchMatcherSettings.class);
        assertTrue(again.initialize(xml).isSuccess());
        assertEquals(xml, again.asXML());
        assertEquals("Key", again.getExpressKeyField());
        assertEquals(4, again.getSlidingWindowSize());
    }
}
