/*
 * Reaches LibraryConfigurationManager both directly and through the platform MBean server. One
 * wiring is shared by the class, and an accepting license is set before any test runs. One test
 * reads the LibraryTypes attribute and invokes getEntry and listTableNames by name and signature.
 * The other checks getDownloads, which maps base file names to download URLs and gives null when
 * nothing is newer than the time or the type is unknown. It also checks that getBaseDataFile gives
 * null for a name that climbs out of the base folder.
 */
package com.pb.spectrum.matching.library.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.AcceptingLicense;
import com.pb.spectrum.matching.library.LibraryInfo;
import com.pb.spectrum.matching.library.LibraryTestWiring;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class LibraryConfigurationManagerTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ClassPathXmlApplicationContext wiring;
    private static LibraryConfigurationManager manager;

    @BeforeClass
    public static void loadWiring() throws Exception {
        wiring = LibraryTestWiring.load(folder.getRoot());
        manager = wiring.getBean(LibraryConfigurationManager.class);
        manager.setLicenseFactory(new AcceptingLicense());
    }

    @AfterClass
    public static void closeWiring() {
        wiring.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void typesAndEntriesOverJmx() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // The manager is found under this name once the wiring has loaded.
        ObjectName name = new ObjectName("com.pb.spectrum.matching.config:manager=LibraryConfigurationManager");
        List<LibraryInfo> types = (List<LibraryInfo>) server.getAttribute(name, "LibraryTypes");
        assertEquals("OpenParser", types.get(1).getType());
        // JMX picks an operation by its name together with its parameter type names, so these must
        // match getEntry's three String parameters.
        String[] signature = {String.class.getName(), String.class.getName(), String.class.getName()};
        assertEquals("SD", server.invoke(name, "getEntry", new Object[] {"Standardization", "StateNames", "South Dakota"}, signature));
        assertEquals("[Titles, Suffixes]", server.invoke(name, "listTableNames", new Object[] {"OpenParser"},
                new String[] {String.class.getName()}).toString());
    }

    @Test
    public void offersTheBaseFilesNewerThanATimeAndNoFileOutsideTheLibrary() throws Exception {
        // Copying into a TreeMap sorts the keys, so the string comparison does not depend on the
        // order of the returned map.
        Map<String, String> downloads = new TreeMap<String, String>(manager.getDownloads("OpenParser", 0));
        assertEquals("{OpenParser.Suffixes.tbl=http://localhost:8080/managers/download/config/tblmgt/library/base/OpenParser.Suffixes.tbl, "
                + "OpenParser.Titles.tbl=http://localhost:8080/managers/download/config/tblmgt/library/base/OpenParser.Titles.tbl, "
                + "OpenParser.toc=http://localhost:8080/managers/download/config/tblmgt/library/base/OpenParser.toc}", downloads.toString());
        // One minute ahead, no base file is newer, so getDownloads gives null.
        long later = System.currentTimeMillis() + 60000;
        assertNull(manager.getDownloads("OpenParser", later));
        assertNull(manager.getDownloads("NoSuchType", 0));
        // After an entry is added, OpenParser has something newer than a minute ago, and
        // getDownloads gives a map again.
        manager.addEntry("OpenParser", "Titles", "Sir", "Sir", false);
        assertNotNull(manager.getDownloads("OpenParser", System.currentTimeMillis() - 60000));

        assertTrue(new String(Files.readAllBytes(manager.getBaseDataFile("OpenParser.Titles.tbl").toPath()),
                StandardCharsets.UTF_8).contains("\nMr=Mr\n"));
        // A "../" name gives null rather than a file outside the library.
        assertNull(manager.getBaseDataFile("../OpenParser.toc"));
    }
}
