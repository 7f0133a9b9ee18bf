// Host stand-in: the server's CSV stream writer.
package com.pb.spectrum.iosdk.datasource.stream;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceWriter;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

/**
 * Writes each record's values as one CSV line, in the configured encoding, to the configuration's
 * URL; file: and esfile: URLs name a local file, which is replaced (the query is ignored). When
 * the schema has a header row, the first record's field names are written before it.
 */
public class StreamDataSourceWriterImpl implements DataSourceWriter {

    private final StreamDataSourceWriterConfiguration configuration;
    private Writer writer;
    private CSVPrinter printer;

    /** The stand-in needs none of the system options. */
    public StreamDataSourceWriterImpl(StreamDataSourceWriterConfiguration configuration,
            Map<String, Serializable> systemOptions) {
        this.configuration = configuration;
    }

    public StreamDataSourceWriterConfiguration getConfiguration() {
        return configuration;
    }

    protected Writer getWriter() {
        return writer;
    }

    /** Opens the configuration's current URL, closing the stream opened before if any. */
    public void init() throws DataSourceException {
        close();
        URL url = configuration.getUrl();
        if (url == null) {
            throw new DataSourceException("No URL is configured.");
        }
        try {
            Charset charset = Charset.forName(configuration.getEncoding() != null ? configuration.getEncoding() : "UTF-8");
            writer = new BufferedWriter(new OutputStreamWriter(open(url), charset));
        } catch (IOException | IllegalArgumentException e) {
            throw new DataSourceException(e);
        }
    }

    public void write(DataMap dataMap) throws DataSourceException {
        try {
            if (printer == null) {
                printer = new CSVPrinter(writer, csvFormat());
                if (configuration instanceof CSVSchema && ((CSVSchema) configuration).isSkipFirstRow()) {
                    printer.printRecord(dataMap.keySet());
                }
            }
            printer.printRecord(dataMap.values());
        } catch (IOException e) {
            throw new DataSourceException(e);
        }
    }

    public void close() throws DataSourceException {
        printer = null;
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (IOException e) {
            throw new DataSourceException(e);
        } finally {
            writer = null;
        }
    }

    private CSVFormat csvFormat() {
        CSVFormat.Builder builder = CSVFormat.DEFAULT.builder().setRecordSeparator(System.lineSeparator());
        if (configuration instanceof CSVSchema) {
            CSVSchema schema = (CSVSchema) configuration;
            Character delimiter = schema.getDelimiter();
            Character qualifier = schema.getTextQualifier();
            builder.setDelimiter(delimiter != null ? delimiter.charValue() : ',');
            builder.setQuote(qualifier == null || qualifier.charValue() == '\0' ? null : qualifier);
            if (schema.getLineSeparator() != null) {
                builder.setRecordSeparator(schema.getLineSeparator());
            }
        }
        return builder.build();
    }

    private static OutputStream open(URL url) throws IOException {
        String path = StreamDataSourceReaderImpl.localPath(url);
        if (path != null) {
            return new FileOutputStream(path);
        }
        URLConnection connection = url.openConnection();
        connection.setDoOutput(true);
        return connection.getOutputStream();
    }
}
