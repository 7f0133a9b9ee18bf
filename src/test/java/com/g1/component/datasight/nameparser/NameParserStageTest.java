/*
 * Runs the grammar name parser stage on five names with the application wiring and checks that
 * each part lands in its own output column, in upper case. The modules directory property is set
 * before the wiring is loaded and the context is closed after the class.
 */
package com.g1.component.datasight.nameparser;

import static org.junit.Assert.assertEquals;

import com.g1.dcg.server.Main;
import com.g1.dcg.server.StageRuns;
import com.g1.dcg.stage.DataMap;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class NameParserStageTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ClassPathXmlApplicationContext wiring;

    @BeforeClass
    public static void loadWiring() {
        // The property is set before the context is created, and it is never cleared, so it stays
        // in effect for the rest of the JVM.
        System.setProperty("g1.server.modules.dir", new File("modules").getAbsolutePath());
        wiring = new ClassPathXmlApplicationContext(Main.WIRING);
    }

    @AfterClass
    public static void closeWiring() {
        wiring.close();
    }

    @Test
    public void writesEachPartOfTheNameInItsColumnWhateverTheCase() throws Exception {
        // Five names cover a title and suffix, a comma-reversed name (quoted for the CSV), lower
        // case, two people joined by "and", and a two-word first name. Options are null.
        List<DataMap> out = StageRuns.run(wiring, folder.getRoot(), "GrammarNameParser", "<settings/>", null,
                "Name\nMr. John A Smith Jr\n\"Smith, Mary\"\njohn smith\nJohn and Mary Smith\n\"Garcia, Mary Ann\"\n").getOutput("0");
        assertEquals("MR.", out.get(0).get("TitleOfRespect"));
        assertEquals("JOHN", out.get(0).get("FirstName"));
        assertEquals("A", out.get(0).get("MiddleName"));
        assertEquals("SMITH", out.get(0).get("LastName"));
        assertEquals("JR", out.get(0).get("MaturitySuffix"));
        assertEquals("SMITH", out.get(1).get("LastName"));
        assertEquals("MARY", out.get(1).get("FirstName"));
        assertEquals("JOHN", out.get(2).get("FirstName"));
        assertEquals("SMITH", out.get(2).get("LastName"));
        assertEquals("JOHN", out.get(3).get("FirstName"));
        // The second person of a joined name goes into columns prefixed PersonalName.2, while the
        // first uses the plain columns.
        assertEquals("MARY", out.get(3).get("PersonalName.2.FirstName"));
        assertEquals("SMITH", out.get(3).get("PersonalName.2.LastName"));
        // "Mary Ann" is kept whole as the first name, not split into a middle name.
        assertEquals("MARY ANN", out.get(4).get("FirstName"));
    }
}
