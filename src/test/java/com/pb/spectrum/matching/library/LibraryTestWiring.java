package com.pb.spectrum.matching.library;

import com.g1.dcg.license.License;
import com.g1.dcg.license.LicenseFactory;
import com.g1.dcg.server.Main;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loads the wiring over a copy of the shipped libraries in a folder of the test's own, so that
 * the tests' changes stay out of modules/.
 */
public final class LibraryTestWiring {

    /** The test's own licences: they hold every feature. */
    public static final LicenseFactory ACCEPTING = module -> new License() {
        public void checkFeature(String feature) {
        }

        public void close() {
        }
    };

    /** The test's own stage licence: it holds every feature. */
    public static final com.g1.dcg.stage.License ACCEPTING_STAGE = new com.g1.dcg.stage.License() {
        public void check(String featureCode) {
        }

        public void increment(String featureCode) {
        }

        public boolean isValid(String featureCode) {
            return true;
        }
    };

    private LibraryTestWiring() {
    }

    public static ClassPathXmlApplicationContext load(File modules) throws IOException {
        Path source = new File("modules/cdqdb/library").toPath();
        Path target = new File(modules, "cdqdb/library").toPath();
        Files.createDirectories(target);
        try (Stream<Path> files = Files.list(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(file)) {
                    Files.copy(file, target.resolve(file.getFileName()));
                }
            }
        }
        String previous = System.getProperty("g1.server.modules.dir");
        System.setProperty("g1.server.modules.dir", modules.getAbsolutePath());
        try {
            return new ClassPathXmlApplicationContext(Main.WIRING);
        } finally {
            if (previous == null) {
                System.clearProperty("g1.server.modules.dir");
            } else {
                System.setProperty("g1.server.modules.dir", previous);
            }
        }
    }
}
