// Host stand-in: the job report; each stored row is appended to <folder>/<table>.txt.
package com.g1.dcg.server;

import com.g1.dcg.stage.Report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class FileReport implements Report {

    private final File folder;

    public FileReport(File folder) {
        this.folder = folder;
    }

    public boolean isTableActive(String table) {
        return true;
    }

    public void storeData(String table, Map data) {
        folder.mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(folder, table + ".txt"), true), StandardCharsets.UTF_8)) {
            out.write(data + System.lineSeparator());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
