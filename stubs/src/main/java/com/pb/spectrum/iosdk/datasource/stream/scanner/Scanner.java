// Host stand-in: reads and writes the raw text of one stream record.
package com.pb.spectrum.iosdk.datasource.stream.scanner;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public interface Scanner {

    /**
     * Appends the next record's text, without its line end, to the buffer.
     *
     * @return the number of characters appended, or -1 at the end of the stream
     */
    int read(Reader reader, StringBuilder buffer) throws IOException;

    /** Writes the text as one record, followed by the line separator. */
    void write(Writer writer, String record) throws IOException;
}
