package com.pb.spectrum.matching.library.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pb.spectrum.matching.library.LibraryTestWiring;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntime;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntimeManager;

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
}
