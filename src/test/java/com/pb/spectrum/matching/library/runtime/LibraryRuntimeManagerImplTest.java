/*
 * Checks the LibraryRuntimeManager bean, loaded from a wiring over the class's temporary folder.
 * Lookups in the shipped libraries ignore case and give null for an unknown key or table, and
 * getLibrary gives null for an unknown type. The second test runs a Standardization stage through
 * StageRuns and writes a changed value into the stored dictionary through a separately built
 * LibraryConfiguration. The running library keeps the old value until refreshUserDictionary is
 * invoked over JMX.
 */
package com.pb.spectrum.matching.library.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.StageRuns;
import com.pb.spectrum.matching.library.LibraryTestWiring;
import com.pb.spectrum.matching.tablemgt.DictionaryNameCompatibilityMap;
import com.pb.spectrum.matching.tablemgt.config.KeyValuePairConfigurationManager;
import com.pb.spectrum.matching.tablemgt.config.LibraryConfiguration;
import com.pb.spectrum.matching.tablemgt.config.TableOfContentsConfigurationManager;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntime;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntimeManager;

import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class LibraryRuntimeManagerImplTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ClassPathXmlApplicationContext wiring;

    @BeforeClass
    public static void loadWiring() throws Exception {
        wiring = LibraryTestWiring.load(folder.getRoot());
    }

    @AfterClass
    public static void closeWiring() {
        wiring.close();
    }

    @Test
    public void loadsTheShippedLibrariesAndLooksUpWithoutRegardToCase() throws Exception {
        LibraryRuntimeManager manager = wiring.getBean("LibraryRuntimeManager", LibraryRuntimeManager.class);
        LibraryRuntime standardization = manager.getLibrary("Standardization");
        assertEquals("NY", standardization.lookup("StateNames", "new YORK"));
        assertNull(standardization.lookup("StateNames", "Atlantis"));
        assertNull(standardization.lookup("NoSuchTable", "Ohio"));
        assertTrue(manager.getLibrary("OpenParser").getDictionaryNames().contains("Titles"));
        assertNull(manager.getLibrary("NoSuchType"));
    }

    private static Object stateCode() throws Exception {
        // Runs one "Ohio" row through a rule that maps State through StateNames, and reads State
        // from the first record on output port "0".
        return StageRuns.run(wiring, folder.getRoot(), "Standardization",
                "<s><rule><sourceField value='State'/><table value='StateNames'/></rule></s>", null, "State\nOhio\n")
                .getOutput("0").get(0).get("State");
    }

    @Test
    public void aChangeStoredElsewhereReachesTheStageWhenRefreshedOverJmx() throws Exception {
        assertEquals("OH", stateCode());
        // Writes to the same folder the wiring reads from, but outside the runtime manager.
        new LibraryConfiguration(new File(folder.getRoot(), "cdqdb/library"), "Standardization",
                new DictionaryNameCompatibilityMap(), new KeyValuePairConfigurationManager(),
                new TableOfContentsConfigurationManager()).getDictionary("StateNames").put("Ohio", "O-H");
        // Without a refresh the stage still answers from the library already loaded.
        assertEquals("OH", stateCode());
        ManagementFactory.getPlatformMBeanServer().invoke(
                new ObjectName("com.pb.spectrum.matching.runtime:manager=LibraryRuntimeManager"), "refreshUserDictionary",
                new Object[] {"Standardization", "StateNames"}, new String[] {String.class.getName(), String.class.getName()});
        assertEquals("O-H", stateCode());
    }
}
