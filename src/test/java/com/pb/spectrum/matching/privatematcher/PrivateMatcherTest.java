/*
 * Runs the PrivateMatcher stage through the server wiring in three modes chosen by stageRunMode.
 * Mode 0 reads party A's CSV and skips a record with no Email. It writes a public key file, a
 * keystore holding the private key and a displacement file, and outputs one encrypted value per
 * record. Mode 1 takes party B's CSV on the first port and A's encrypted column on the second, and
 * answers per record. Mode 2 reads those answers and gives the index pairs whose emails are equal.
 * Every run shares the key and displacement paths in the class folder, so matching and decrypting
 * depend on an earlier encrypt.
 */
package com.pb.spectrum.matching.privatematcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.server.Main;
import com.g1.dcg.server.RefusingLicense;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.matching.privatematch.paillier.Paillier;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class PrivateMatcherTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ClassPathXmlApplicationContext wiring;

    @BeforeClass
    public static void loadWiring() {
        // The modules folder defaults to modules only when the property is unset.
        if (System.getProperty("g1.server.modules.dir") == null) {
            System.setProperty("g1.server.modules.dir", new File("modules").getAbsolutePath());
        }
        wiring = new ClassPathXmlApplicationContext(Main.WIRING);
    }

    @AfterClass
    public static void closeWiring() {
        wiring.close();
    }

    private static File file(String name) {
        return new File(folder.getRoot(), name);
    }

    /**
     * Writes a one-column CSV with each value quoted, to feed one stage's output into the next
     * run.
     */
    private static File csv(String field, List<DataMap> records) throws Exception {
        StringBuilder text = new StringBuilder(field).append('\n');
        for (DataMap record : records) {
            text.append('"').append(record.get(field)).append("\"\n");
        }
        File file = folder.newFile();
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static List<DataMap> run(int mode, String fields, List<File> inputs) throws Exception {
        // The three file entries are the same for every mode; only the field elements differ.
        String settings = "<privateMatcherConfiguration><stageRunMode>" + mode + "</stageRunMode>" + fields
                + "<fileUrlInfoList>"
                + "<fileUrlInfo><fileType>publickey</fileType><path>" + file("public.key") + "</path></fileUrlInfo>"
                + "<fileUrlInfo><fileType>PrivateKey</fileType><path>" + file("a.keystore") + "</path></fileUrlInfo>"
                + "<fileUrlInfo><fileType>Displacement</fileType><path>" + file("disp.txt") + "</path></fileUrlInfo>"
                + "</fileUrlInfoList></privateMatcherConfiguration>";
        // The run is given a RefusingLicense.
        return Main.runStage(wiring, "PrivateMatcher", settings, inputs, new HashMap<String, String>(),
                new RefusingLicense()).getOutput("0");
    }

    private static List<DataMap> encrypt() throws Exception {
        File a = folder.newFile();
        // The last record, 5, has an empty Email.
        Files.write(a.toPath(), "Id,Email\na1,ann@x.com\n2a,bob@x.org\n3,carl@x.net\naa4,dora@x.com\n5,\n"
                .getBytes(StandardCharsets.UTF_8));
        return run(0, "<matchField>Email</matchField><indexField>Id</indexField><outputColumnName>Enc</outputColumnName>",
                Arrays.asList(a));
    }

    private static List<DataMap> match(List<DataMap> encrypted) throws Exception {
        File b = folder.newFile();
        Files.write(b.toPath(), "Id,Email\nba,bob@x.org\n7,eve@x.com\na8,ann@x.com\n9,\n"
                .getBytes(StandardCharsets.UTF_8));
        List<File> inputs = new ArrayList<File>(Arrays.asList(b));
        if (encrypted != null) {
            inputs.add(csv("Enc", encrypted));
        }
        return run(1, "<matchField>Email</matchField><indexField>Id</indexField><encryptedField>Enc</encryptedField>"
                + "<outputColumnName>Answer</outputColumnName>", inputs);
    }

    @Test
    public void encryptGivesOneRowPerCompleteRecordAndWritesTheKeys() throws Exception {
        List<DataMap> out = encrypt();
        // Four of the five records come out; the one with no Email is left out.
        assertEquals(4, out.size());
        HashSet<String> slots = new HashSet<String>();
        for (DataMap row : out) {
            String[] parts = ((String) row.get("Enc")).split(",");
            assertEquals(3, parts.length);
            slots.add(parts[2]);
        }
        // The third parts are the slots 0 to 3, each used once.
        assertEquals(new HashSet<String>(Arrays.asList("0", "1", "2", "3")), slots);
        assertEquals(4, Files.readAllLines(file("disp.txt").toPath()).size());
        // The first row's value starts with its index a1.
        assertTrue(((String) out.get(0).get("Enc")).startsWith("a1,"));
        String keystore = file("a.keystore").getPath();
        Paillier p = new Paillier();
        // The private key is kept AES-encrypted in the keystore under the alias privatekey. Once
        // decrypted, it must give the same public key as public.key.
        p.setPrivateKey(EncryptionDecryptionAES.decryptAES(KeystoreImpl.loadKeyFromKeyStore("privatekey", keystore), keystore));
        assertEquals(Files.readAllLines(file("public.key").toPath()), Arrays.asList(p.getPublicKey()));
    }

    @Test
    public void matchAnswersEachRecordWithAValueAndNeedsTheSecondPort() throws Exception {
        // B has four records, one with an empty Email, giving three answers.
        assertEquals(3, match(encrypt()).size());
        try {
            // With no encrypted input on the second port, the stage throws StageException.
            match(null);
            fail();
        } catch (StageException e) {
            assertTrue(e.getMessage().contains("expects encrypted data through the second port"));
        }
    }

    @Test
    public void decryptGivesThePairsOfEqualValues() throws Exception {
        List<DataMap> out = run(2, "<indexField>Answer</indexField><outputColumnName>Pair</outputColumnName>",
                Arrays.asList(csv("Answer", match(encrypt()))));
        // Only bob and ann appear on both sides, giving A-index,B-index pairs; eve has no match.
        assertEquals(2, out.size());
        assertEquals("2a,ba", out.get(0).get("Pair"));
        assertEquals("a1,a8", out.get(1).get("Pair"));
    }
}
