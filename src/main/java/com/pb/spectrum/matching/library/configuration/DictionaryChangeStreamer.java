/*
 * Streams a table's pending changes as binary records. Each record holds the key, the value and
 * the original value, as length-prefixed strings.
 */
package com.pb.spectrum.matching.library.configuration;

import com.pb.spectrum.matching.tablemgt.CloseableIterator;
import com.pb.spectrum.matching.tablemgt.DictionaryChange;
import com.pb.spectrum.matching.tablemgt.DictionaryEntry;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.ws.rs.WebApplicationException;

public class DictionaryChangeStreamer extends AbstractEntryStreamer {

    private CloseableIterator<DictionaryChange> iterator;
    
    DictionaryChangeStreamer(CloseableIterator<DictionaryChange> iterator, long numEntries, String startsWith) {
        super(numEntries, startsWith);
        this.iterator = iterator;
    }
    
    @Override
    public void write(OutputStream output) throws IOException, WebApplicationException {
        long numProcessed = 0;
        DictionaryChange entry = new DictionaryChange();
        DataOutputStream dataOutput = new DataOutputStream(output);
        try {
            long numEntries = getNumEntries();
            String startsWith = getStartsWith();
            // The loop ends after numEntries records (0 means no limit), when the iterator runs
            // out, or at the first key that lacks the prefix; that key is not skipped, and the
            // output stops there. getChanges passes "", which every key starts with, so there no
            // key ends the stream early.
            while ((numEntries == 0 || numProcessed < numEntries) && iterator.hasNext()) {
                entry = iterator.next();
                if (startsWith != null && !entry.key.startsWith(startsWith)) {
                    break;
                }
                writeEntry(dataOutput, entry);
                numProcessed++;
            }
        }
        finally {
            iterator.close();
            dataOutput.flush();
        }
    }
    
    @Override
    protected void writeEntry(DataOutput output, DictionaryEntry entry) throws IOException {
        super.writeEntry(output, entry);
        writeString(output, ((DictionaryChange)entry).originalValue);
    }
}
