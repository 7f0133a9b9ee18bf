/*
 * Exercises the IndexSink stage on two providers: a Lucene index under the host folder, and a
 * search-server index reached through the Client bean. One wiring is loaded per class, with
 * g1.host.dir set to a temporary folder. settings builds the configuration for an index name,
 * provider and write mode. sink runs the stage and returns the error-port records, and documents
 * reads back every document of an index as Id to "Name|City|Age". Each test applies its write
 * modes in turn to a single index, so every step builds on the one before.
 */
package com.g1.component.datasight.indexsink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.server.Main;
import com.g1.dcg.server.StageRuns;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.component.api.index.elasticsearch.Client;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class IndexSinkTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ClassPathXmlApplicationContext wiring;

    @BeforeClass
    public static void loadWiring() {
        System.setProperty("g1.host.dir", folder.getRoot().getPath());
        wiring = new ClassPathXmlApplicationContext(Main.WIRING);
    }

    @AfterClass
    public static void closeWiring() {
        wiring.close();
        System.clearProperty("g1.host.dir");
    }

    /**
     * Every configuration has the same four fields with Id as the key and commits in batches of 2,
     * so a three-row input spans two batches.
     */
    static String settings(String index, String provider, String mode) {
        return "<indexBuilderConfiguration><indexName>" + index + "</indexName><indexProvider>" + provider
                + "</indexProvider><indexWriteMode>" + mode + "</indexWriteMode><indexFields>"
                + "<indexField name=\"Id\" type=\"STRING\" key=\"true\"/><indexField name=\"Name\" type=\"TEXT\"/>"
                + "<indexField name=\"City\" type=\"STRING\"/><indexField name=\"Age\" type=\"INTEGER\"/>"
                + "</indexFields><batchCommit>true</batchCommit><batchSize>2</batchSize></indexBuilderConfiguration>";
    }

    /** Runs the Index Sink on the CSV; @return the records of its error port */
    static List<DataMap> sink(ClassPathXmlApplicationContext wiring, TemporaryFolder folder, String settings,
            String csv) throws Exception {
        return StageRuns.run(wiring, folder.getRoot(), "IndexSink", settings, null, csv).getOutput("sink_error_port");
    }

    /** The documents of the index: Id to "Name|City|Age". */
    private static Map<String, String> documents(Directory directory) throws Exception {
        // A TreeMap orders the entries by Id, so the toString comparisons do not depend on hit
        // order.
        Map<String, String> documents = new TreeMap<String, String>();
        try (DirectoryReader reader = DirectoryReader.open(directory)) {
            IndexSearcher searcher = new IndexSearcher(reader);
            // At most 100 hits are read, far more than these indexes hold.
            for (ScoreDoc hit : searcher.search(new MatchAllDocsQuery(), 100).scoreDocs) {
                Document document = searcher.doc(hit.doc);
                documents.put(document.get("Id"), document.get("Name") + "|" + document.get("City") + "|" + document.get("Age"));
            }
        }
        return documents;
    }

    @Test
    public void overwritesAppendsUpdatesAndDeletesByKey() throws Exception {
        String people = "Id,Name,City,Age\n1,John Smith,Boston,42\n2,Mary Jones,Chicago,29\n3,Ann Lee,Denver,51\n";
        // OVERWRITE creates people with three documents and sends nothing to the error port.
        assertTrue(sink(wiring, folder, settings("people", "LUCENE_4_4_0", "OVERWRITE"), people).isEmpty());
        // Status is an ordinary input column here. Row 5's Age "old" cannot be stored as INTEGER,
        // so with this provider the row goes to the error port and the run continues.
        List<DataMap> errors = sink(wiring, folder, settings("people", "LUCENE_4_4_0", "APPEND"),
                "Id,Name,City,Age,Status\n4,Bob Ray,Boston,33,\n5,Bad Age,Boston,old,S\n");
        // Id 2 already exists and is replaced with Denver, 30; Id 6 is new and is added.
        sink(wiring, folder, settings("people", "LUCENE_4_4_0", "UPDATE_OR_APPEND"),
                "Id,Name,City,Age\n2,Mary Jones,Denver,30\n6,Eve Ray,Paris,22\n");
        // DELETE needs only the key column, and removes the document with Id 3.
        sink(wiring, folder, settings("people", "LUCENE_4_4_0", "DELETE"), "Id\n3\n");

        assertEquals(1, errors.size());
        assertEquals("5", errors.get(0).get("Id"));
        assertEquals("F", errors.get(0).get("Status"));
        assertEquals("1", errors.get(0).get("Status.Code"));
        assertEquals("Field Age: 'old' is not INTEGER", errors.get(0).get("Reason"));
        // Net result: 1 unchanged, 2 updated, 3 deleted, 4 and 6 added, 5 refused.
        Map<String, String> documents = documents(FSDirectory.open(new File(folder.getRoot(), "indexes/people").toPath()));
        assertEquals("{1=John Smith|Boston|42, 2=Mary Jones|Denver|30, 4=Bob Ray|Boston|33, 6=Eve Ray|Paris|22}",
                documents.toString());

        // OVERWRITE drops every earlier document, leaving only Id 9.
        sink(wiring, folder, settings("people", "LUCENE_4_4_0", "OVERWRITE"), "Id,Name,City,Age\n9,Sam Fox,Rome,40\n");
        documents = documents(FSDirectory.open(new File(folder.getRoot(), "indexes/people").toPath()));
        assertEquals("{9=Sam Fox|Rome|40}", documents.toString());
    }

    @Test
    public void searchServerKeepsTheWritesAndRefusedRecordsEndTheRun() throws Exception {
        sink(wiring, folder, settings("people-es", "ELASTIC_SEARCH", "OVERWRITE"),
                "Id,Name,City,Age\n1,John Smith,Boston,42\n2,Mary Jones,Chicago,29\n3,Ann Lee,Denver,51\n");
        // The first row deletes Id 2. The second has no Id, so it is refused with Status.Code 3
        // and sent to the error port.
        List<DataMap> errors = sink(wiring, folder, settings("people-es", "ELASTIC_SEARCH", "DELETE"), "Id,Name\n2,\n,Nobody\n");
        assertEquals(1, errors.size());
        assertEquals("Nobody", errors.get(0).get("Name"));
        assertEquals("3", errors.get(0).get("Status.Code"));
        Client client = wiring.getBean(Client.class);
        // The client returns the server index as a Lucene Directory, so the same reader checks it.
        assertEquals("{1=John Smith|Boston|42, 3=Ann Lee|Denver|51}", documents(client.getIndex("people-es")).toString());
        try {
            // Unlike the Lucene run, a bad Age here ends the run with a StageException carrying
            // the same reason text.
            sink(wiring, folder, settings("people-es", "ELASTIC_SEARCH", "APPEND"), "Id,Name,City,Age\n4,Bad,Rome,old\n");
            fail();
        } catch (StageException e) {
            assertEquals("Field Age: 'old' is not INTEGER", e.getMessage());
        }
    }

    @Test
    public void appendingToAMissingIndexFails() throws Exception {
        try {
            // APPEND to an index that does not exist fails the run; only OVERWRITE created a new
            // index above.
            sink(wiring, folder, settings("nothing", "LUCENE_4_4_0", "APPEND"), "Id\n1\n");
            fail();
        } catch (StageException e) {
            assertEquals("Can't update/append as Search Index: [nothing] doesn't exist.", e.getMessage());
        }
    }

    @Test
    public void settingsWrittenBackReadTheSame() throws Exception {
        // The bean is taken by name, loaded from the XML, then a second lookup is loaded from its
        // asXML output. Equality shows the round trip keeps every setting, including the provider.
        IndexSinkSettings settings = wiring.getBean("IndexSinkSettings", IndexSinkSettings.class);
        assertTrue(settings.initialize(settings("people", "ELASTIC_SEARCH", "DELETE")).isSuccess());
        IndexSinkSettings again = wiring.getBean("IndexSinkSettings", IndexSinkSettings.class);
        assertTrue(again.initialize(settings.asXML()).isSuccess());
        assertEquals(settings, again);
        assertEquals("ELASTIC_SEARCH", again.getConfiguration().getIndexProvider());
        // An unclosed root element does not parse, and initialize reports this as an unsuccessful
        // result rather than throwing.
        assertTrue(!again.initialize("<indexBuilderConfiguration>").isSuccess());
    }
}
