// Host stand-in: the context of one stage run; CSV files are its input ports, its output ports keep their records.
package com.g1.dcg.server;

import com.g1.dcg.platform.SystemOptions;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.DataSourceFactory;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Report;
import com.g1.dcg.stage.ResourceBundleFactory;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.sort.RowSorterFactory;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

public class HostStageContext implements StageContext {

    private final Settings settings;
    private final Map<String, String> options;
    private final List<String> inputNames = new ArrayList<String>();
    private final List<InputPort> inputs = new ArrayList<InputPort>();
    private final Map<String, RecordingOutputPort> outputs = new LinkedHashMap<String, RecordingOutputPort>();
    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    /**
     * @param inputs CSV files with a header row of field names, one a port, in port order
     * @param folder where the job's reports, resource bundles and databases are kept
     */
    public HostStageContext(Settings settings, List<File> inputs, Map<String, String> options, License license,
            File folder) throws IOException {
        this.settings = settings;
        this.options = options;
        DataMapFactory dataMapFactory = new HashDataMapFactory();
        for (File input : inputs) {
            inputNames.add(input.getName().replaceFirst("\\.[^.]*$", ""));
            this.inputs.add(readPort(input, dataMapFactory));
        }
        outputs.put("0", new RecordingOutputPort());
        services.put(License.class, license);
        services.put(DataMapFactory.class, dataMapFactory);
        services.put(RowSorterFactory.class, new MemoryRowSorterFactory());
        services.put(Report.class, new FileReport(new File(folder, "reports")));
        services.put(ResourceBundleFactory.class, new FileResourceBundleFactory(new File(folder, "bundles")));
        services.put(DataSourceFactory.class, new PropertiesDataSourceFactory(new File(folder, "connections.properties")));
        services.put(SystemOptions.class, (SystemOptions) () -> new HashMap<String, Serializable>());
    }

    private static InputPort readPort(File input, DataMapFactory dataMapFactory) throws IOException {
        final LinkedList<DataMap> records = new LinkedList<DataMap>();
        try (CSVParser parser = CSVParser.parse(input, StandardCharsets.UTF_8, CSVFormat.DEFAULT.builder()
                .setHeader().setSkipHeaderRecord(true).build())) {
            for (CSVRecord record : parser) {
                records.add(dataMapFactory.create(record.toMap()));
            }
        }
        return () -> {
            synchronized (records) {
                return records.poll();
            }
        };
    }

    public InputPort getInputPort(int index) {
        return index < inputs.size() ? inputs.get(index) : null;
    }

    public String getInputPortName(int index) {
        return index < inputNames.size() ? inputNames.get(index) : null;
    }

    public synchronized OutputPort getOutputPort(int index) {
        return getOutputPort(String.valueOf(index));
    }

    public synchronized OutputPort getOutputPort(String name) {
        return outputs.computeIfAbsent(name, n -> new RecordingOutputPort());
    }

    public synchronized int getNumberOutputPorts() {
        return outputs.size();
    }

    public Settings getSettings() {
        return settings;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public <T> T getInterface(Class<T> type) {
        return type.cast(services.get(type));
    }

    public Object get(String key) {
        return options.get(key);
    }

    public boolean isCancelled() {
        return false;
    }

    public boolean isPreview() {
        return false;
    }

    public Map getMultiInstanceContext() {
        return null;
    }

    /** The records written to the output port of this name ("0" for the first), in order. */
    public synchronized List<DataMap> getOutput(String name) {
        RecordingOutputPort port = outputs.get(name);
        return port == null ? Collections.<DataMap>emptyList() : port.records;
    }

    /** Prints each output port as CSV under a line "# port NAME"; the header is every field its records hold. */
    public synchronized void printOutputs(PrintStream out) throws IOException {
        for (Map.Entry<String, RecordingOutputPort> port : outputs.entrySet()) {
            out.println("# port " + port.getKey());
            Set<String> fields = new LinkedHashSet<String>();
            for (DataMap record : port.getValue().records) {
                fields.addAll(record.keySet());
            }
            CSVPrinter printer = new CSVPrinter(out, CSVFormat.DEFAULT);
            printer.printRecord(fields);
            for (DataMap record : port.getValue().records) {
                List<Object> values = new ArrayList<Object>();
                for (String field : fields) {
                    values.add(record.get(field));
                }
                printer.printRecord(values);
            }
            printer.flush();
        }
    }

    private static class RecordingOutputPort implements OutputPort {

        private final List<DataMap> records = Collections.synchronizedList(new ArrayList<DataMap>());

        public void write(DataMap record) {
            records.add(record);
        }

        public boolean isConnected() {
            return true;
        }
    }
}
