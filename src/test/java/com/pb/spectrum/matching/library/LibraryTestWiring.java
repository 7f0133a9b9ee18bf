/*
 * Copies the files directly inside modules/cdqdb/library into the given folder's cdqdb/library and
 * points the g1.server.modules.dir system property at that folder. It then builds the server's
 * Spring context from Main.WIRING. The property is only set while the context is built and is
 * restored afterwards, so the wiring must read it during construction. Subfolders of the library
 * are not copied.
 */
package com.pb.spectrum.matching.library;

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

    private LibraryTestWiring() {
    }

    public static ClassPathXmlApplicationContext load(File modules) throws IOException {
        Path source = new File("modules/cdqdb/library").toPath();
        Path target = new File(modules, "cdqdb/library").toPath();
        Files.createDirectories(target);
        try (Stream<Path> files = Files.list(source)) {
            // Files.copy without options fails when a target file already exists, so each call
            // needs a modules folder that holds no library copy yet.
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
            // An absent earlier value is restored by clearing, because setProperty does not accept
            // null.
            if (previous == null) {
                System.clearProperty("g1.server.modules.dir");
            } else {
                System.setProperty("g1.server.modules.dir", previous);
            }
        }
    }
}
