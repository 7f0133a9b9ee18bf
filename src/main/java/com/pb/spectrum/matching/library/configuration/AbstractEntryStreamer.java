/*
 * Base for HTTP streaming responses that write dictionary entries in a binary format. Subclasses
 * implement write and call writeEntry for each record. writeEntry writes the key and then the
 * value, each as a length-prefixed UTF-8 string. The class also holds the record limit and the key
 * prefix that subclasses read.
 */
package com.pb.spectrum.matching.library.configuration;

import com.pb.spectrum.matching.tablemgt.DictionaryEntry;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

import javax.ws.rs.core.StreamingOutput;

public abstract class AbstractEntryStreamer implements StreamingOutput {
    
    /**
     * Both subclasses treat 0 as "no limit".
     */
    private long numEntries;
    private String startsWith;
    
    AbstractEntryStreamer(long numEntries, String startsWith) {
        this.numEntries = numEntries;
        this.startsWith = startsWith;
    }

    @Override
    public abstract void write(OutputStream output) throws IOException;

    protected long getNumEntries() {
        return numEntries;
    }

    protected String getStartsWith() {
        return startsWith;
    }
    
    protected void writeEntry(DataOutput output, DictionaryEntry entry) throws IOException {
        writeString(output, entry.key);
        writeString(output, entry.value);
    }
    
    /**
     * Each string is a 4-byte big-endian byte count followed by its UTF-8 bytes, so "ab" becomes
     * 00 00 00 02 61 62 and "é" has a count of 2. A null string is written as count 0, the same as
     * an empty string.
     */
    protected void writeString(DataOutput output, String value) throws IOException {
        if (value == null) {
            output.writeInt(0);
        }
        else {
            byte[] bytes = value.getBytes("UTF-8");
            output.writeInt(bytes.length);
            output.write(bytes);
        }
    }
    

}
