// Host stand-in: the server's scanner of CSV and plain line records.
package com.pb.spectrum.iosdk.datasource.stream.scanner;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * A record ends at a line feed outside the text qualifier; a carriage return outside it is
 * dropped, so both \n and \r\n files read alike.
 */
public class CsvScanner implements Scanner {

    private final Character textQualifier;
    private final String lineSeparator;

    /**
     * @param textQualifier the quote character, or null for none
     * @param lineSeparator the text written after each record
     */
    public CsvScanner(Character textQualifier, String lineSeparator) {
        this.textQualifier = textQualifier;
        this.lineSeparator = lineSeparator;
    }

    public int read(Reader reader, StringBuilder buffer) throws IOException {
        int count = 0;
        boolean quoted = false;
        int c;
        while ((c = reader.read()) != -1) {
            if (!quoted && c == '\n') {
                return count;
            }
            if (!quoted && c == '\r') {
                continue;
            }
            if (textQualifier != null && c == textQualifier.charValue()) {
                quoted = !quoted;
            }
            buffer.append((char) c);
            count++;
        }
        return count == 0 ? -1 : count;
    }

    public void write(Writer writer, String record) throws IOException {
        writer.write(record);
        writer.write(lineSeparator);
    }
}
