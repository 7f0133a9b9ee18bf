/*
 * Runs the candidate finder stage against two sources set up once per class: a search index named
 * people built through the IndexSink stage, and an H2 CUSTOMER table in the crm database file,
 * both holding the same four people. find turns "key=value" strings into stage options, runs the
 * stage on inline CSV and returns port "0". rows condenses each output record so a whole run is
 * checked in one string. Output comes in groups: one Suspect row per input record, followed by
 * that record's Candidate rows. The settings tests check that both configurations survive being
 * written back as XML.
 */
package com.g1.component.datasight.candidatefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.server.Main;
import com.g1.dcg.server.StageRuns;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class CandidateFinderStageTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ClassPathXmlApplicationContext wiring;

    /**
     * The search configuration is nested as CDATA text. It holds a fuzzy name match with at most
     * one edit, an exact city match and an age range from MinAge to MaxAge. ignoreBlanks lets
     * empty City or age fields drop out of the query; the name part has no such flag.
     */
    private static final String INDEX_SETTINGS = "<CandidateFinderStageSettings><candidate-finder name=\"people\" type=\"searchindex\">"
            + "<indexSearchConfiguration><![CDATA[<searchConfiguration><indexName>people</indexName>"
            + "<outputFields><outputField><storedField name=\"Id\"/><stageField name=\"CandidateId\"/></outputField>"
            + "<outputField><storedField name=\"Name\"/><stageField name=\"Name\"/></outputField></outputFields>"
            + "<searchQuery><fuzzy indexFieldName=\"Name\" maxEdits=\"1\"><firstSearchField name=\"Name\"/></fuzzy>"
            + "<exact indexFieldName=\"City\" ignoreBlanks=\"true\"><firstSearchField name=\"City\"/></exact>"
            + "<range indexFieldName=\"Age\" ignoreBlanks=\"true\"><firstSearchField name=\"MinAge\"/><toField name=\"MaxAge\"/></range>"
            + "</searchQuery></searchConfiguration>]]></indexSearchConfiguration></candidate-finder></CandidateFinderStageSettings>";

    /**
     * The query has two placeholders: Cities is a list field that fills the IN clause, and MinAge
     * is an integer. The mappings copy the id column into CandidateId and NAME into Name.
     */
    private static final String JDBC_SETTINGS = "<CandidateFinderStageSettings><candidate-finder name=\"customers\" type=\"jdbc\">"
            + "<connection>crm</connection><query>SELECT ID, NAME FROM CUSTOMER WHERE CITY IN (${Cities}) AND AGE &gt;= ${MinAge} ORDER BY ID</query>"
            + "<fields><field><name>Cities</name><type>string</type><isList>true</isList></field>"
            + "<field><name>MinAge</name><type>integer</type><isList>false</isList></field></fields>"
            + "<row-mappings><mapping row-field=\"CandidateId\" query-field=\"id\"/><mapping row-field=\"Name\" query-field=\"NAME\"/></row-mappings>"
            + "</candidate-finder></CandidateFinderStageSettings>";

    @BeforeClass
    public static void loadWiring() throws Exception {
        System.setProperty("g1.host.dir", folder.getRoot().getPath());
        wiring = new ClassPathXmlApplicationContext(Main.WIRING);
        // The people index is written by running IndexSink on four CSV rows, with Id as the key
        // field.
        StageRuns.run(wiring, folder.getRoot(), "IndexSink", "<indexBuilderConfiguration><indexName>people</indexName><indexFields>"
                + "<indexField name=\"Id\" type=\"STRING\" key=\"true\"/><indexField name=\"Name\" type=\"TEXT\"/>"
                + "<indexField name=\"City\" type=\"STRING\"/><indexField name=\"Age\" type=\"INTEGER\"/>"
                + "</indexFields></indexBuilderConfiguration>", null, "Id,Name,City,Age\n1,John Smith,Boston,42\n"
                + "2,Jon Smyth,Boston,35\n3,Mary Johnson,Chicago,29\n4,Jane Smith,Denver,51\n");
        try (Connection connection = DriverManager.getConnection("jdbc:h2:" + new File(folder.getRoot(), "crm"))) {
            // The table holds the same four people as the index, including AGE, so the MinAge
            // condition has data to compare.
            connection.createStatement().execute("CREATE TABLE CUSTOMER (ID INT, NAME VARCHAR(50), CITY VARCHAR(30), AGE INT);"
                    + "INSERT INTO CUSTOMER VALUES (1, 'John Smith', 'Boston', 42), (2, 'Jon Smyth', 'Boston', 35),"
                    + "(3, 'Mary Johnson', 'Chicago', 29), (4, 'Jane Smith', 'Denver', 51)");
        }
    }

    @AfterClass
    public static void closeWiring() {
        wiring.close();
        System.clearProperty("g1.host.dir");
    }

    private static List<DataMap> find(String settings, String csv, String... options) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        // Each option is split at its first '=', so a value may itself contain '='.
        for (String option : options) {
            values.put(option.substring(0, option.indexOf('=')), option.substring(option.indexOf('=') + 1));
        }
        return StageRuns.run(wiring, folder.getRoot(), "CandidateFinderStage", settings, values, csv).getOutput("0");
    }

    /** Each record as GROUP:TYPE:HAS-DUPLICATES:CANDIDATE-ID. */
    private static String rows(List<DataMap> out) {
        StringBuilder rows = new StringBuilder();
        for (DataMap record : out) {
            rows.append(record.get("CandidateGroup")).append(':').append(record.get("TransactionRecordType")).append(':')
                    .append(record.get("HasDuplicates")).append(':').append(record.get("CandidateId")).append(' ');
        }
        // trim drops the space left after the last record.
        return rows.toString().trim();
    }

    @Test
    public void findsCandidatesInTheIndexByAComplexQuery() throws Exception {
        // Trace: "John Smith" in Boston matches ids 1 and 2 within one edit per word. "Jon Smith"
        // has a blank city and ages 30–40, so only id 2 (35) matches. The only Jane Smith lives in
        // Denver, so group 3 is a Suspect with N and no Candidate rows; found candidates are
        // flagged D.
        List<DataMap> out = find(INDEX_SETTINGS, "Name,City,MinAge,MaxAge\nJohn Smith,Boston,,\nJon Smith,,30,40\nJane Smith,Boston,,\n");
        assertEquals("1:Suspect:Y:null 1:Candidate:D:1 1:Candidate:D:2 2:Suspect:Y:null 2:Candidate:D:2 3:Suspect:N:null",
                rows(out));
        // Candidate rows take Name from the stored field, not from the suspect: the third record
        // is candidate 2, whose stored name is Jon Smyth.
        assertEquals("Jon Smyth", out.get(2).get("Name"));
    }

    @Test
    public void pipeOptionsPageAndCountTheHits() throws Exception {
        // John Smith has two hits (1 and 2). MaximumResults=1 with StartingRecord=2 returns only
        // the second one, while MatchCount still counts both.
        List<DataMap> out = find(INDEX_SETTINGS, "Name\nJohn Smith\n", "MaximumResults=1", "StartingRecord=2",
                "ReturnMatchCount=true");
        assertEquals("1:Suspect:Y:null 1:Candidate:D:2", rows(out));
        assertEquals("2", out.get(0).get("MatchCount"));
        try {
            // SearchIndexName replaces the index named in the settings. An unknown name fails the
            // whole run instead of producing an error row.
            find(INDEX_SETTINGS, "Name\nJohn\n", "SearchIndexName=nothing");
            fail();
        } catch (StageException e) {
            assertEquals("Invalid Search Index : nothing", e.getMessage());
        }
    }

    @Test
    public void aSuspectThatMakesNoQueryGetsAnErrorRow() throws Exception {
        // The first record has no Name, which the fuzzy part needs. The second has MinAge "x",
        // which cannot be read as a number for Age. Each gets a Suspect row and one Candidate row
        // carrying Status F, and no duplicates flag is set.
        List<DataMap> out = find(INDEX_SETTINGS, "Name,City,MinAge\n,Boston,\nJohn Smith,,x\n");
        assertEquals("1:Suspect:null:null 1:Candidate:null:null 2:Suspect:null:null 2:Candidate:null:null", rows(out));
        assertEquals("F", out.get(1).get("Status"));
        assertEquals("Invalid Query", out.get(1).get("Status.Code"));
        assertEquals("No value in field Name", out.get(1).get("Status.Description"));
        assertEquals("'x' is not a number for field Age", out.get(3).get("Status.Description"));
    }

    @Test
    public void findsCandidateRowsInTheDatabaseWithAListParameter() throws Exception {
        // The quoted "Boston, Denver" is one CSV field that becomes the Cities list. With MinAge
        // 40 it finds 1 (Boston, 42) and 4 (Denver, 51) but not 2 (Boston, 35). Paris finds
        // nobody, and "old" fails the integer type, which yields an error Candidate row.
        List<DataMap> out = find(JDBC_SETTINGS, "Name,Cities,MinAge\nJohn,\"Boston, Denver\",40\nNobody,Paris,1\nBad,Boston,old\n");
        assertEquals("1:Suspect:Y:null 1:Candidate:D:1 1:Candidate:D:4 2:Suspect:N:null 3:Suspect:null:null 3:Candidate:null:null",
                rows(out));
        assertEquals("Jane Smith", out.get(2).get("Name"));
        assertEquals("'old' is not of type integer for field MinAge", out.get(5).get("Status.Description"));
    }

    @Test
    public void settingsWrittenBackReadTheSame() throws Exception {
        // The index settings are given with the type written "SearchIndex" while the other tests
        // use "searchindex". Both must parse, and asXML output must read back as an equal settings
        // object.
        for (String xml : new String[] {INDEX_SETTINGS.replace("searchindex", "SearchIndex"), JDBC_SETTINGS}) {
            XmlCandidateFinderStageSettings settings = new XmlCandidateFinderStageSettings();
            assertTrue(settings.initialize(xml).isSuccess());
            XmlCandidateFinderStageSettings again = new XmlCandidateFinderStageSettings();
            assertTrue(again.initialize(settings.asXML()).isSuccess());
            assertEquals(settings, again);
        }
    }
}
