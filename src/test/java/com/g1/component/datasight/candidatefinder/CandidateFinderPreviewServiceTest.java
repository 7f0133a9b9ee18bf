/*
 * Tests the candidate-finder preview service against an H2 database file named crm in a temporary
 * folder. The class sets g1.host.dir to that folder, loads the main wiring once, takes the service
 * bean from it and creates a small CUSTOMER table. The preview calls then name the connection
 * "crm". After the class the wiring is closed and the property cleared, so it does not leak into
 * other tests.
 */
package com.g1.component.datasight.candidatefinder;

import static org.junit.Assert.assertEquals;

import com.g1.dcg.server.Main;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class CandidateFinderPreviewServiceTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ClassPathXmlApplicationContext wiring;

    private static CandidateFinderPreviewService service;

    @BeforeClass
    public static void loadWiring() throws Exception {
        // The property is set before the wiring is built, and the database below is created in the
        // same folder the property names.
        System.setProperty("g1.host.dir", folder.getRoot().getPath());
        wiring = new ClassPathXmlApplicationContext(Main.WIRING);
        service = wiring.getBean(CandidateFinderPreviewService.class);
        try (Connection connection = DriverManager.getConnection("jdbc:h2:" + new File(folder.getRoot(), "crm"))) {
            // Row 2 has a NULL name so the null handling has data, and row 3 is in another city so
            // the filter has something to exclude.
            connection.createStatement().execute("CREATE TABLE CUSTOMER (ID INT, NAME VARCHAR(50), CITY VARCHAR(30));"
                    + "INSERT INTO CUSTOMER VALUES (1, 'John Smith', 'Boston'), (2, NULL, 'Boston'), (3, 'Mary', 'Chicago')");
        }
    }

    @AfterClass
    public static void closeWiring() {
        wiring.close();
        System.clearProperty("g1.host.dir");
    }

    @Test
    public void previewBindsThePlaceholdersAndLeavesOutNulls() throws Exception {
        // ${City} is bound from the map to "Boston", which selects rows 1 and 2 in ID order.
        PreviewResponse response = service.preview("crm", "SELECT ID, NAME FROM CUSTOMER WHERE CITY = ${City} ORDER BY ID",
                Collections.singletonMap("City", "Boston"), 10);
        assertEquals("[ID, NAME]", response.getColumnNames().toString());
        assertEquals(2, response.getRecords().size());
        assertEquals("John Smith", response.getRecords().get(0).getEntries().get(1).getValue());
        // The second record holds only its ID entry: the NULL NAME yields no entry at all, not an
        // entry with a null value.
        assertEquals(1, response.getRecords().get(1).getEntries().size());
    }

    @Test
    public void previewReturnsAtMostMaxRowsAndNeverMoreThanFifty() throws Exception {
        String sql = "SELECT X FROM SYSTEM_RANGE(1, 60)";
        // SYSTEM_RANGE(1, 60) yields 60 rows, more than either cap: asking for 2 returns 2, and
        // asking for 100 is cut to 50.
        assertEquals(2, service.preview("crm", sql, Collections.<String, String>emptyMap(), 2).getRecords().size());
        assertEquals(50, service.preview("crm", sql, Collections.<String, String>emptyMap(), 100).getRecords().size());
    }
}
