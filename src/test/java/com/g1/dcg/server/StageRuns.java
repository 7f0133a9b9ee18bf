package com.g1.dcg.server;

import com.g1.dcg.stage.StageException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * Runs a stage of the wiring with Main.runStage on CSV text, behind the tests' accepting licence.
 */
public final class StageRuns {

    private StageRuns() {
    }

    /** Writes each CSV to portN.csv in the folder (a temporary file if null) and runs the stage on a copy of the options. */
    public static HostStageContext run(ApplicationContext wiring, File folder, String stage, String settings,
            Map<String, String> options, String... csvs) throws IOException, StageException {
        List<File> inputs = new ArrayList<File>();
        for (int i = 0; i < csvs.length; i++) {
            // With a folder the files are port0.csv, port1.csv and so on. Otherwise they are
            // temporary files with that prefix. Both are deleted on exit.
            File input = folder == null ? File.createTempFile("port" + i, ".csv") : new File(folder, "port" + i + ".csv");
            input.deleteOnExit();
            Files.write(input.toPath(), csvs[i].getBytes(StandardCharsets.UTF_8));
            inputs.add(input);
        }
        // The stage gets a mutable map of its own: null options become an empty map, and the
        // caller's map is never passed on.
        Map<String, String> copy = new HashMap<String, String>();
        if (options != null) {
            copy.putAll(options);
        }
        return Main.runStage(wiring, stage, settings, inputs, copy, new AcceptingLicense());
    }
}
