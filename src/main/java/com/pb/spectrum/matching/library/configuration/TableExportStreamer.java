/*
 * Exports a user table as plain UTF-8 text rather than length-prefixed records. The output is a
 * header, tableName|type|baseTableName, followed by one "key=value" line per entry. The entries
 * come from the iterator, whose end is signalled by next returning null. The iterator is closed
 * and the output flushed when writing finishes or fails.
 */
package com.pb.spectrum.matching.library.configuration;

import com.pb.spectrum.matching.tablemgt.CloseableIterator;
import com.pb.spectrum.matching.tablemgt.DictionaryEntry;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

public class TableExportStreamer implements StreamingOutput {

    private CloseableIterator<DictionaryEntry> iterator;
    private final String tableName;
    private final String type;
    private final String baseTableName;

    public TableExportStreamer(CloseableIterator<DictionaryEntry> iterator, String type, String tableName, String baseTableName) {
        this.iterator = iterator;
        this.tableName = tableName;
        this.type = type;
        this.baseTableName = baseTableName;
    }
    
    @Override
    public void write(OutputStream output) throws IOException, WebApplicationException {
        DataOutputStream dataOutput = null;
        try {
            dataOutput = new DataOutputStream(output);
            writeHeader(dataOutput);
            DictionaryEntry entry;
            // Reads until next returns null, with no record limit and no prefix check.
            while ((entry = iterator.next()) != null) {
                writeEntry(dataOutput, entry);
            }
        }
        finally {
            iterator.close();
            if (dataOutput != null) {
                dataOutput.flush();
            }
        }
    }

    private void writeHeader(DataOutput output) throws IOException {
        writeString(output, tableName);
        writeString(output, "|");
        writeString(output, type);
        writeString(output, "|");
        writeString(output, baseTableName);
     }
    
    private void writeEntry(DataOutput output, DictionaryEntry entry) throws IOException {
       // The newline comes before each entry, so the output has no trailing newline. For example,
       // table T of type city with base B and one entry a=1 produces "T|city|B\na=1".
       writeString(output, "\n");
       writeString(output, entry.key);
       writeString(output, "=");
       writeString(output, entry.value);
    }
    
    private void writeString(DataOutput output, String value) throws IOException {
        // A null string is skipped entirely, so an entry with a null value is written as "key="
        // and a null base table name leaves the header ending with "|".
        if (value != null) {
            output.write(value.getBytes("UTF-8"));
        }
    }

}
