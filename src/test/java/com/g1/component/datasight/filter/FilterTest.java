/*
 * Runs the Filter stage through BestOfBreedTest.run on the shared customer CSV. For a rule file
 * and for rule-less settings, it compares the IDs of the rows that come out.
 */
package com.g1.component.datasight.filter;

import static org.junit.Assert.assertEquals;

import com.g1.component.datasight.BestOfBreed.BestOfBreedTest;
import com.g1.dcg.stage.DataMap;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FilterTest {

    /**
     * The IDs are collected in output order, so each comparison also checks row order.
     */
    private static List<Object> ids(String settings) throws Exception {
        List<DataMap> out = BestOfBreedTest.run("Filter", settings,
                new String(Files.readAllBytes(Paths.get("examples/customers.csv")), StandardCharsets.UTF_8));
        List<Object> ids = new ArrayList<Object>();
        for (DataMap row : out) {
            ids.add(row.get("ID"));
        }
        return ids;
    }

    @Test
    public void keepsTheRowsTheRuleSelects() throws Exception {
        String settings = new String(Files.readAllBytes(Paths.get("examples/filter-settings.xml")), StandardCharsets.UTF_8);
        // The longest name among the rows not from the web; one-row groups pass.
        assertEquals(Arrays.asList("3", "4", "6"), ids(settings));
    }

    @Test
    public void withoutRulesACountKeepsTheFirstRowsAndSurvivorTheFirst() throws Exception {
        String settings = "<ConsolidationSettings><ConsolidationType value=\"%s\" count=\"%s\"/>"
                + "<GroupID value=\"CollectionNumber\"/><GroupActions/></ConsolidationSettings>";
        // The same grouping runs twice: Primary with count 2, then Survivor with count 0. Survivor
        // keeps fewer rows, three here.
        assertEquals(Arrays.asList("1", "2", "4", "6", "7"), ids(String.format(settings, "Primary", "2")));
        assertEquals(Arrays.asList("1", "4", "6"), ids(String.format(settings, "Survivor", "0")));
    }
}
