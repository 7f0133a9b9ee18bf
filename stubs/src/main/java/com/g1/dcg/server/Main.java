// Host stand-in: the dataflow server's start; runs one stage on CSV files, or serves the configuration services.
package com.g1.dcg.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.g1.dcg.stage.Disposable;
import com.g1.dcg.stage.Initializable;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.api.metadata.EntityMetadataPersister;
import com.pb.spectrum.api.metadata.MetadataPersister;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;
import com.pb.spectrum.api.persistence.InMemoryRelationshipManager;
import com.pb.spectrum.api.platform.LocalPlatformInfo;
import com.pb.spectrum.api.remoting.download.FileDownload;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;
import javax.ws.rs.Path;
import javax.xml.bind.helpers.DefaultValidationEventHandler;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.jaxrs.provider.JAXBElementProvider;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.annotation.AnnotationUtils;

public final class Main {

    /** The module's wiring, in its resources. */
    public static final String WIRING = "datasight-context.xml";

    public static final int DEFAULT_PORT = 8090;

    static {
        // The server's esfile: scheme names a local file, as the stream readers and writers open it.
        URL.setURLStreamHandlerFactory(protocol -> !"esfile".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("file", null, url.getPath()).openConnection();
            }
        });
    }

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("g1.server.modules.dir") == null) {
            System.setProperty("g1.server.modules.dir", new File("modules").getAbsolutePath());
        }
        if (args.length >= 3 && "stage".equals(args[0])) {
            Map<String, String> options = new LinkedHashMap<String, String>();
            List<File> inputs = new ArrayList<File>();
            for (int i = 3; i < args.length; i++) {
                int equals = args[i].indexOf('=');
                if (equals > 0) {
                    options.put(args[i].substring(0, equals), args[i].substring(equals + 1));
                } else {
                    inputs.add(new File(args[i]));
                }
            }
            String settings = new String(Files.readAllBytes(new File(args[2]).toPath()), StandardCharsets.UTF_8);
            try (ConfigurableApplicationContext wiring = new ClassPathXmlApplicationContext(WIRING)) {
                runStage(wiring, args[1], settings, inputs, options, new RefusingLicense()).printOutputs(System.out);
                printLineage(wiring, System.out);
            } catch (StageException e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                System.err.println("Stage " + args[1] + " failed: "
                        + (cause.getMessage() != null ? cause.getMessage() : cause.toString()));
                System.exit(1);
            }
        } else if (args.length >= 1 && "serve".equals(args[0])) {
            int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
            ConfigurableApplicationContext wiring = new ClassPathXmlApplicationContext(WIRING);
            wiring.registerShutdownHook();
            serve(wiring, port);
            System.out.println("Serving on http://localhost:" + port + "/rest and http://localhost:" + port + "/soap/<bean>");
            Thread.currentThread().join();
        } else {
            System.err.println("usage: stage NAME SETTINGS.xml INPUT.csv [INPUT2.csv ...] [key=value ...]");
            System.err.println("       serve [PORT]");
            System.exit(2);
        }
    }

    /**
     * Runs the stage bean NAME of the wiring as the server does: its settings (the prototype bean
     * NAME + "Settings") are initialized from the XML, the wiring's metadata persisters of the stage
     * name are handed the stage (its id the StageLabel job value, its settings the XML), then the
     * stage is initialized, executed on the CSV inputs and disposed.
     *
     * @param license the stage licence the context hands out
     * @return the run's context, which holds what the stage wrote
     * @throws StageException when the settings do not validate or the stage fails
     */
    @SuppressWarnings("unchecked")
    public static HostStageContext runStage(ApplicationContext wiring, String name, String settingsXml,
            List<File> inputs, Map<String, String> options, License license) throws StageException, IOException {
        Stage stage = wiring.getBean(name, Stage.class);
        Settings settings = wiring.getBean(name + "Settings", Settings.class);
        ValidationResults validation = settings.initialize(settingsXml);
        if (!validation.isSuccess()) {
            throw new StageException("Invalid settings: " + validation);
        }
        options.putIfAbsent("CurrentUser", System.getProperty("user.name"));
        options.putIfAbsent("StageLabel", name);
        String stageLabel = options.get("StageLabel");
        DataflowStageInfo stageInfo = new DataflowStageInfo() {
            public String getId() {
                return stageLabel;
            }

            public String getSettings() {
                return settingsXml;
            }
        };
        for (Object persister : wiring.getBeansWithAnnotation(EntityMetadataPersister.class).values()) {
            if (name.equals(AnnotationUtils.findAnnotation(AopUtils.getTargetClass(persister),
                    EntityMetadataPersister.class).entityName())) {
                ((MetadataPersister<DataflowStageInfo>) persister).persist(stageInfo);
            }
        }
        File folder = new File(System.getProperty("g1.host.dir", "host"));
        HostStageContext context = new HostStageContext(settings, inputs, options, license, folder);
        if (stage instanceof Initializable) {
            ((Initializable) stage).initialize();
        }
        try {
            stage.execute(context);
        } finally {
            if (stage instanceof Disposable) {
                ((Disposable) stage).dispose();
            }
        }
        return context;
    }

    /** Prints the relations of the wiring's relationship store under a line "# lineage", if any. */
    public static void printLineage(ApplicationContext wiring, PrintStream out) {
        List<String> relations = wiring.getBean(InMemoryRelationshipManager.class).getRelations();
        if (!relations.isEmpty()) {
            out.println("# lineage");
            relations.forEach(out::println);
        }
    }

    /**
     * Publishes every bean of the wiring whose class has {@code @Path} on one JAX-RS server at
     * /rest, every {@code @WebService} bean at /soap/BEAN-NAME and every {@code @FileDownload} method at
     * /managers/download + its urlPath, on localhost; the platform info's base URL becomes this address.
     *
     * @return the servers, to stop
     */
    public static List<Server> serve(ApplicationContext wiring, int port) {
        String base = "http://localhost:" + port;
        List<Server> servers = new ArrayList<Server>();
        List<Object> resources = new ArrayList<Object>();
        Map<Method, Object> downloads = new LinkedHashMap<Method, Object>();
        for (String name : wiring.getBeanDefinitionNames()) {
            if (!wiring.isSingleton(name)) {
                continue;
            }
            Object bean = wiring.getBean(name);
            Class<?> type = AopUtils.getTargetClass(bean);
            if (bean instanceof LocalPlatformInfo) {
                ((LocalPlatformInfo) bean).setBaseUrl(base);
            }
            for (Method method : type.getMethods()) {
                if (method.isAnnotationPresent(FileDownload.class)) {
                    downloads.put(method, bean);
                }
            }
            if (AnnotationUtils.findAnnotation(type, Path.class) != null) {
                resources.add(bean);
            } else if (type.isAnnotationPresent(WebService.class)) {
                JaxWsServerFactoryBean endpoint = new JaxWsServerFactoryBean();
                endpoint.setServiceClass(type);
                endpoint.setServiceBean(bean);
                endpoint.setAddress(base + "/soap/" + name);
                servers.add(endpoint.create());
            }
        }
        if (!resources.isEmpty()) {
            JAXRSServerFactoryBean rest = new JAXRSServerFactoryBean();
            rest.setAddress(base + "/rest");
            rest.setServiceBeans(resources);
            rest.setProvider(new JacksonJsonProvider(wiring.getBeanProvider(ObjectMapper.class).getIfAvailable(ObjectMapper::new)));
            // XML bodies: an error while reading one (a setter refusing its value) fails the
            // request, as it does on the SOAP endpoints
            JAXBElementProvider<Object> xml = new JAXBElementProvider<Object>();
            xml.setValidationHandler(new DefaultValidationEventHandler());
            rest.setProvider(xml);
            servers.add(rest.create());
        }
        if (!downloads.isEmpty()) {
            JAXRSServerFactoryBean download = new JAXRSServerFactoryBean();
            download.setAddress(base + "/managers/download");
            download.setServiceBean(new FileDownloadResource(downloads));
            servers.add(download.create());
        }
        return servers;
    }
}
