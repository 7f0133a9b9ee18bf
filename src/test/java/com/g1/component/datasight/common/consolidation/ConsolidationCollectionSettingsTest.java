/*
 * Checks that consolidation limits set through the platform MBean server reach a Filter stage run
 * in the same JVM. First MaxGroupSize is lowered to 2, so a four-row group fails the run. Then
 * MaxGroupSize is raised to 10 and InMemoryLimit set to 1, so a Highest rule must pick the winner
 * from rows mostly kept past the memory limit.
 */
package com.g1.component.datasight.common.consolidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.g1.dcg.server.Main;
import com.g1.dcg.server.StageRuns;
import com.g1.dcg.stage.DataMap;

import java.lang.management.ManagementFactory;
import java.util.List;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ConsolidationCollectionSettingsTest {

    @Test
    public void theStagesReadTheLimitsSetOverJmx() throws Exception {
        String csv = "G,Phone\na,1\na,2\na,3\na,4\n";
        String settings = "<ConsolidationSettings><ConsolidationType value=\"Survivor\"/><GroupID value=\"G\"/>"
                + "<GroupActions/></ConsolidationSettings>";
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName("com.g1.component.datasight.common.consolidation:manager=ConsolidationCollectionSettings");
            // The int value is autoboxed to Integer for the attribute.
            server.setAttribute(name, new Attribute("MaxGroupSize", 2));
            // The in-memory limit follows the group size down.
            assertEquals(2, server.getAttribute(name, "InMemoryLimit"));
            try {
                // Group a has four rows, more than the limit of 2, so the run throws instead of
                // writing rows.
                StageRuns.run(wiring, null, "Filter", settings, null, csv);
                fail();
            } catch (RuntimeException e) {
                assertEquals("Filter -- Group size greater than 2 not supported", e.getMessage());
            }
            // Rows past the in-memory limit are kept in a file and read back for the rules.
            server.setAttribute(name, new Attribute("MaxGroupSize", 10));
            server.setAttribute(name, new Attribute("InMemoryLimit", 1));
            // Survivor with a numeric Highest rule on Phone keeps one row per group; here that is
            // Phone 4, the largest of 1 to 4.
            String highest = settings.replace("<GroupActions/>", "<GroupActions/><Rules><Rule><If><Condition><OrExpression>"
                    + "<SimpleExpression><TestField value=\"Phone\" numeric=\"Yes\"/><Operator value=\"Highest\"/>"
                    + "</SimpleExpression></OrExpression></Condition></If></Rule></Rules>");
            List<DataMap> out = StageRuns.run(wiring, null, "Filter", highest, null, csv).getOutput("0");
            assertEquals(1, out.size());
            assertEquals("4", out.get(0).get("Phone"));
        }
    }
}
