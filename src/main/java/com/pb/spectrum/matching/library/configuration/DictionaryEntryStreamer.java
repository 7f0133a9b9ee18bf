/*
 * Streams dictionary entries as binary key/value records taken from a closable iterator. It stops
 * after a record limit or at the end of the iterator.
 */
package com.pb.spectrum.matching.library.configuration;

import com.pb.spectrum.matching.tablemgt.CloseableIterator;
import com.pb.spectrum.matching.tablemgt.DictionaryEntry;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.ws.rs.WebApplicationException;

public class DictionaryEntryStreamer extends AbstractEntryStreamer {
    
    private CloseableIterator<DictionaryEntry> iterator;
    
    DictionaryEntryStreamer(CloseableIterator<DictionaryEntry> iterator, long numEntries, String startsWith) {
        super(numEntries, startsWith);
        this.iterator = iterator;
    }
    
    @Override
    public void write(OutputStream output) throws IOException, WebApplicationException {
        DataOutputStream dataOutput = null;
        try {
            DictionaryEntry entry = new DictionaryEntry();
            dataOutput = new DataOutputStream(output);
            long numEntries = getNumEntries();
            long numProcessed = 0;
            // The end of data is signalled by next returning null rather than by hasNext. With
            // numEntries 2 at most two records are written, and with 0 every entry is written.
            while ((numEntries == 0 || numProcessed < numEntries) && (entry = iterator.next()) != null) {
                writeEntry(dataOutput, entry);
                numProcessed++;
            }
        }
        finally {
            iterator.close();
            if (dataOutput != null) {
                dataOutput.flush();
            }
        }
    }
}
