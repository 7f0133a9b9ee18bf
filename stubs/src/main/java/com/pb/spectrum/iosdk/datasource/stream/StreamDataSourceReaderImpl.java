// Host stand-in: the server's CSV stream reader.
package com.pb.spectrum.iosdk.datasource.stream;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReader;
import com.pb.spectrum.iosdk.datasource.RecordParseException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

/**
 * Reads UTF-8 CSV from the configuration's URL; file: and esfile: URLs name a local file (the
 * query is ignored). Without a header row, fields are named Column1, Column2, ...
 */
public class StreamDataSourceReaderImpl implements DataSourceReader {

    private final StreamDataSourceReaderConfiguration configuration;
    private final Map<String, Serializable> systemOptions;
    private final DataMapFactory dataMapFactory;
    private Reader reader;
    private Iterator<CSVRecord> records;
    private List<Serializable> fieldNames;
    private boolean skipped;

    public StreamDataSourceReaderImpl(StreamDataSourceReaderConfiguration configuration,
            Map<String, Serializable> systemOptions, DataMapFactory dataMapFactory) {
        this.configuration = configuration;
        this.systemOptions = systemOptions;
        this.dataMapFactory = dataMapFactory;
    }

    public StreamDataSourceReaderConfiguration getConfiguration() {
        return configuration;
    }

    protected Map<String, Serializable> getSystemOptions() {
        return systemOptions;
    }

    protected Reader getReader() {
        return reader;
    }

    /** Opens the configuration's current URL, closing the stream opened before if any. */
    public void init() throws DataSourceException {
        close();
        URL url = configuration.getUrl();
        if (url == null) {
            throw new DataSourceException("No URL is configured.");
        }
        try {
            reader = new BufferedReader(new InputStreamReader(open(url), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new DataSourceException(e);
        }
        records = null;
        fieldNames = null;
        skipped = false;
    }

    public void close() throws DataSourceException {
        if (reader == null) {
            return;
        }
        try {
            reader.close();
        } catch (IOException e) {
            throw new DataSourceException(e);
        } finally {
            reader = null;
        }
    }

    public DataMap read() throws DataSourceException, RecordParseException {
        if (isMaxRecordsSurpassed()) {
            return null;
        }
        List<Serializable> row;
        try {
            skipToFirstRecord();
            row = nextRow();
        } catch (RecordParseException e) {
            throw e;
        } catch (IOException e) {
            throw new DataSourceException(e);
        }
        if (row == null) {
            return null;
        }
        incrementRowsRead();
        DataMap dataMap = dataMapFactory.create();
        for (int i = 0; i < row.size(); i++) {
            String name = fieldNames != null && i < fieldNames.size() ? String.valueOf(fieldNames.get(i)) : "Column" + (i + 1);
            dataMap.put(name, row.get(i));
        }
        return dataMap;
    }

    /** The fields of the next CSV row, or null at the end. */
    protected List<Serializable> nextRow() throws IOException, DataSourceException {
        try {
            if (records == null) {
                records = csvFormat().parse(reader).iterator();
            }
            if (!records.hasNext()) {
                return null;
            }
            List<Serializable> row = new ArrayList<Serializable>();
            for (String value : records.next()) {
                row.add(value);
            }
            return row;
        } catch (UncheckedIOException | IllegalStateException e) {
            throw new RecordParseException(e.getMessage());
        }
    }

    /** Once after init: reads the header row if the schema has one, then skips to the first record. */
    protected void skipToFirstRecord() throws IOException, DataSourceException {
        if (skipped) {
            return;
        }
        skipped = true;
        if (configuration instanceof CSVSchema && ((CSVSchema) configuration).isSkipFirstRow()) {
            fieldNames = nextRow();
        }
        for (int i = 1; i < configuration.getFirstRecord(); i++) {
            if (nextRow() == null) {
                return;
            }
        }
    }

    /** The stand-in sets no record limit. */
    protected boolean isMaxRecordsSurpassed() {
        return false;
    }

    /** The stand-in keeps no row counts. */
    protected void incrementRowsRead() {
    }

    protected void incrementRowsWritten() {
    }

    private CSVFormat csvFormat() {
        CSVFormat.Builder builder = CSVFormat.DEFAULT.builder();
        if (configuration instanceof CSVSchema) {
            CSVSchema schema = (CSVSchema) configuration;
            Character delimiter = schema.getDelimiter();
            Character qualifier = schema.getTextQualifier();
            builder.setDelimiter(delimiter != null ? delimiter.charValue() : ',');
            builder.setQuote(qualifier == null || qualifier.charValue() == '\0' ? null : qualifier);
        }
        return builder.build();
    }

    private static InputStream open(URL url) throws IOException {
        String path = localPath(url);
        return path != null ? new FileInputStream(path) : url.openStream();
    }

    /** The file a file: or esfile: URL names (its query left out), or null for another URL. */
    static String localPath(URL url) throws IOException {
        if (!"file".equals(url.getProtocol()) && !"esfile".equals(url.getProtocol())) {
            return null;
        }
        String path = url.getPath();
        return path.indexOf('%') >= 0 ? URLDecoder.decode(path.replace("+", "%2B"), "UTF-8") : path;
    }
}
