/*
 * Runs the BestOfBreed stage end to end through a Spring context built from Main.WIRING, with the
 * example customers CSV and settings file or small inline inputs, and checks the rows on output
 * port 0. The variants switch the consolidation type, fetch a rule from the repository by name,
 * rename Action tags, or strip a rule section, each by editing the settings text before the run.
 */
package com.g1.component.datasight.BestOfBreed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.g1.dcg.server.Main;
import com.g1.dcg.server.StageRuns;
import com.g1.dcg.stage.DataMap;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BestOfBreedTest {

    public static List<DataMap> run(String stage, String settings, String csv) throws Exception {
        // Try-with-resources closes the context after each run, so every call builds its own
        // wiring.
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            return StageRuns.run(wiring, null, stage, settings, null, csv).getOutput("0");
        }
    }

    private static List<DataMap> runExample(String settings) throws Exception {
        // Both example files are read as UTF-8 from paths relative to the working directory.
        return run("BestOfBreed", settings, new String(Files.readAllBytes(Paths.get("examples/customers.csv")),
                StandardCharsets.UTF_8));
    }

    private static String exampleSettings() throws Exception {
        return new String(Files.readAllBytes(Paths.get("examples/bestofbreed-settings.xml")), StandardCharsets.UTF_8);
    }

    @Test
    public void bestCompositeWritesOnlyTheBuiltRecordOfEachGroup() throws Exception {
        List<DataMap> out = runExample(exampleSettings());
        // The example gives three groups, and BestComposite writes one row for each.
        assertEquals(3, out.size());
        DataMap first = out.get(0);
        // The CRM row is the template; the phone comes from the latest row that has one.
        assertEquals("BestOfBreed", first.get("CollectionRecordType"));
        assertEquals("Ann B. Lee", first.get("Name"));
        assertEquals("555-0111", first.get("Phone"));
        // AllSourceRecordsID lists every row of the group and SelectedSourceRecordsID only the
        // rows the rules selected; sorting makes the check independent of order.
        assertEquals(Arrays.asList("1", "2", "3", "5"), sorted(first.get("AllSourceRecordsID")));
        assertEquals(Arrays.asList("3", "5"), sorted(first.get("SelectedSourceRecordsID")));
        // A one-row group passes unchanged.
        assertEquals("4", out.get(1).get("ID"));
        assertNull(out.get(1).get("CollectionRecordType"));
        assertEquals("555-0300", out.get(2).get("Phone"));
        assertEquals("6", out.get(2).get("ID"));
    }

    @Test
    public void otherTypesMarkPrimaryAndSecondaryThenWriteTheBestOfBreedRecord() throws Exception {
        // The quotes in the pattern limit the change to the exact value Composite, so
        // BestComposite is left unchanged.
        List<DataMap> out = runExample(exampleSettings().replace("\"Composite\"", "\"Survivor\""));
        assertEquals(9, out.size());
        // The four source rows come first, followed by a fifth row carrying ID 5, the built copy
        // of the chosen row.
        assertEquals(Arrays.asList("1", "2", "3", "5", "5"), column(out.subList(0, 5), "ID"));
        // The survivor rule picks the latest row with a phone; the record built is a copy of it.
        assertEquals(Arrays.asList("Secondary", "Secondary", "Secondary", "Primary", "BestOfBreed"),
                column(out.subList(0, 5), "CollectionRecordType"));
        assertEquals(Arrays.asList("5"), out.get(4).get("SelectedSourceRecordsID"));
    }

    @Test
    public void aRepositoryRuleIsFetchedByName() throws Exception {
        String settings = "<ConsolidationConfiguration><RuleData name=\"Phone Number Template\" isCustomRule=\"false\"/>"
                + "<ConsolidationSettings><ConsolidationType value=\"BestComposite\"/><GroupID value=\"G\" sort=\"true\"/>"
                + "<GroupActions/></ConsolidationSettings></ConsolidationConfiguration>";
        // One group of four rows; the first row has no phone and the last two share 555-2.
        List<DataMap> out = run("BestOfBreed", settings, "G,Name,PhoneNumber\na,Ann,\na,Ann,555-1\na,Ann,555-2\na,Ann,555-2\n");
        assertEquals(1, out.size());
        // The template takes the first row with a phone; the phone is the most common one.
        assertEquals("555-2", out.get(0).get("PhoneNumber"));
        assertEquals("1", out.get(0).get("QueueCount"));
    }

    @Test
    public void aGroupActionBuildsLikeAnAction() throws Exception {
        // Replacing Action> renames both the opening and the closing Action tags.
        List<DataMap> out = runExample(exampleSettings().replace("Action>", "GroupAction>"));
        assertEquals("555-0111", out.get(0).get("Phone"));
    }

    @Test
    public void aTemplateWithoutRulesSelectsNoRecordAndNothingIsBuilt() throws Exception {
        // The template section has no rules, so no record is eligible; the built record is skipped.
        String settings = exampleSettings().replaceAll("(?s)(<ConsolidationType value=\"Primary\"/>\\s*<GroupActions/>).*?</Rules>", "$1");
        List<DataMap> out = run("BestOfBreed", settings.replace("\"Composite\"", "\"Survivor\""),
                "ID,CollectionNumber,Phone,Updated\n1,1,,1\n2,1,,2\n");
        // Neither row has a phone, and only the two source rows come out.
        assertEquals(Arrays.asList("1", "2"), column(out, "ID"));
    }

    private static List<Object> column(List<DataMap> rows, String field) {
        List<Object> values = new ArrayList<Object>();
        for (DataMap row : rows) {
            values.add(row.get(field));
        }
        return values;
    }

    private static List<String> sorted(Object ids) {
        // The list is copied, so sorting it leaves the row's own value untouched.
        List<String> list = new ArrayList<String>((List<String>) ids);
        Collections.sort(list);
        return list;
    }
}
