/*
 * Exercises LibraryConfigurationManagerService in one test, against a fresh wiring that is loaded
 * over a new folder and closed by try-with-resources. The test creates a user table from a base
 * table, then adds, updates and removes entries. It sends the same three kinds of action in one
 * SOAP processActions request over ServedWiring, imports a key=value file that starts with a
 * comment line, and finally deletes a table. Results are read through getFirstAndLastEntries and
 * the entries helper, which joins "key=value" pairs with spaces.
 */
package com.pb.spectrum.matching.library.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.AcceptingLicense;
import com.g1.dcg.server.ServedWiring;
import com.pb.spectrum.matching.library.DictionaryEntry;
import com.pb.spectrum.matching.library.LibraryTestWiring;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class LibraryConfigurationManagerServiceTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static String entries(List<DictionaryEntry> entries) {
        StringBuilder text = new StringBuilder();
        for (DictionaryEntry entry : entries) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append(' ');
        }
        // trim drops the final space; an empty list gives "".
        return text.toString().trim();
    }

    @Test
    public void managesTablesAndEntries() throws Exception {
        try (ClassPathXmlApplicationContext wiring = LibraryTestWiring.load(folder.newFolder())) {
            wiring.getBean(LibraryConfigurationManager.class).setLicenseFactory(new AcceptingLicense());
            LibraryConfigurationManagerService service = wiring.getBean(LibraryConfigurationManagerService.class);
            assertEquals("Standardization", service.getLibraryTypes().get(0).getType());
            // The shipped Standardization tables, in the order the service lists them.
            assertEquals("[StateNames, StreetSuffixes, Directionals]", service.getTableNames("Standardization").toString());
            assertTrue(service.isLicensed());

            service.createTable("Standardization", "Suffixes", "StreetSuffixes");
            assertTrue(service.isExistingTable("Standardization", "Suffixes"));
            // The new table starts with the base table's content. Avenue is its first entry and
            // Terrace its last.
            assertEquals("Avenue=AVE Terrace=TER", entries(service.getFirstAndLastEntries("Standardization", "Suffixes", null)));
            assertTrue(service.addEntry("Standardization", "Suffixes", "Alley", "ALY", false));
            // Adding an existing key without force returns false, so Alley keeps ALY.
            assertFalse(service.addEntry("Standardization", "Suffixes", "Alley", "AL", false));
            // The arguments are old key, new key and value, so Alley is renamed Allee and keeps
            // ALY.
            service.updateEntry("Standardization", "Suffixes", "Alley", "Allee", "ALY");
            service.removeEntry("Standardization", "Suffixes", "Terrace");
            // With Terrace gone, Allee sorts first and Street last.
            assertEquals("Allee=ALY Street=ST", entries(service.getFirstAndLastEntries("Standardization", "Suffixes", null)));
            // With "X" as the last argument, the call gives an empty list here.
            assertEquals("", entries(service.getFirstAndLastEntries("Standardization", "Suffixes", "X")));

            // a list of actions, over SOAP
            try (ServedWiring served = new ServedWiring(wiring)) {
                // Every action repeats the library type and table it applies to.
                String table = "<libraryType>Standardization</libraryType><tableName>Suffixes</tableName>";
                assertEquals(200, served.call("POST", "/soap/LibraryConfigurationManagerService",
                        "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                        + "<t:processActions xmlns:t=\"http://configuration.library.matching.spectrum.pb.com/\"><actions><actions>"
                        + "<t:addAction>" + table + "<key>Way</key><value>WAY</value><force>false</force></t:addAction>"
                        + "<t:updateAction>" + table + "<oldKey>Allee</oldKey><newKey>Alley</newKey><value>ALY</value></t:updateAction>"
                        + "<t:removeAction>" + table + "<key>Street</key></t:removeAction>"
                        + "</actions></actions></t:processActions></s:Body></s:Envelope>",
                        "Content-Type", "text/xml; charset=UTF-8").status);
            }
            // Way was added, Allee renamed back to Alley and Street removed, leaving Alley first
            // and Way last.
            assertEquals("Alley=ALY Way=WAY", entries(service.getFirstAndLastEntries("Standardization", "Suffixes", null)));

            File file = folder.newFile();
            Files.write(file.toPath(), "# user words\nYard=YD\nWharf=WHF\n".getBytes(StandardCharsets.UTF_8));
            // Importing creates the table Yards from the file. Only Wharf and Yard show as its
            // first and last entries, not the "#" line.
            service.importUserData("Standardization", "Yards", file);
            assertEquals("Wharf=WHF Yard=YD", entries(service.getFirstAndLastEntries("Standardization", "Yards", null)));
            // Only the user-defined tables are listed, not the shipped ones.
            assertEquals("[Suffixes, Yards]", service.listUserDefinedTables("Standardization").toString());

            service.deleteTable("Standardization", "Suffixes");
            assertFalse(service.isExistingTable("Standardization", "Suffixes"));
        }
    }
}
