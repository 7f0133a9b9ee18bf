package com.pb.spectrum.matching.library.configuration;

import com.g1.dcg.license.License;
import com.g1.dcg.license.LicenseException;
import com.g1.dcg.license.LicenseFactory;
import com.pb.spectrum.api.platform.PlatformInfo;
import com.pb.spectrum.api.remoting.download.FileDownload;
import com.pb.spectrum.api.security.IdRetrievalStrategy;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;
import com.pb.spectrum.matching.library.LibraryInfo;
import com.pb.spectrum.matching.library.LibraryTypes;
import com.pb.spectrum.matching.tablemgt.CloseableIterator;
import com.pb.spectrum.matching.tablemgt.DictionaryChange;
import com.pb.spectrum.matching.tablemgt.DictionaryEntry;
import com.pb.spectrum.matching.tablemgt.DictionaryNameCompatibilityMap;
import com.pb.spectrum.matching.tablemgt.TableManagementException;
import com.pb.spectrum.matching.tablemgt.config.DictionaryConfiguration;
import com.pb.spectrum.matching.tablemgt.config.KeyValuePairConfigurationManager;
import com.pb.spectrum.matching.tablemgt.config.LibraryConfiguration;
import com.pb.spectrum.matching.tablemgt.config.TableManagementConfigException;
import com.pb.spectrum.matching.tablemgt.config.TableOfContentsConfigurationManager;
import com.pb.spectrum.matching.tablemgt.configuration.LibraryConfigurationProvider;
import com.pb.spectrum.matching.tablemgt.rules.SemanticTypeRegistrationProvider;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntimePublisher;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javolution.util.FastMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedOperationParameter;
import org.springframework.jmx.export.annotation.ManagedOperationParameters;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.transaction.annotation.Transactional;

/**
 * Manages the libraries.
 */
@ManagedResource(objectName = "com.pb.spectrum.matching.config:manager=LibraryConfigurationManager", description = "Library Configuration Manager")
public class LibraryConfigurationManager implements LibraryConfigurationProvider {

    private static final String LIBRARY_SECURITY_PREFIX = "Matching.";
    private static final String LIBRARY_SECURITY_SUFFIX = " Tables";

    private static final String LIBRARY_DIR = "cdqdb/library";

    private static final Log log = LogFactory.getLog(LibraryConfigurationManager.class);

    private static final String LIBRARY_ENDPOINT = "/config/tblmgt/library/base/";
    private static final String LIBRARY_DOWNLOAD_PATH;
    static {
        // Download URLs are the download servlet prefix followed by the same endpoint that
        // getBaseDataFile is published on; change both together.
        LIBRARY_DOWNLOAD_PATH = "/managers/download" + LIBRARY_ENDPOINT;
    }
    /**
     * Map of library types to library objects.
     */
    private Map<String, LibraryConfiguration> libraries;

    /**
     * table of contents manager used to load table of contents entries
     */
    private TableOfContentsConfigurationManager tableOfContentsConfigurationManager;

    /**
     * key value pair table manager used to load static key value pair tables
     */
    private KeyValuePairConfigurationManager keyValuePairConfigurationManager;

    private DictionaryNameCompatibilityMap dictionaryNameCompatibilityMap;

    private LibraryRuntimePublisher libraryRuntimePublisher;

    /**
     * ProductSecurityManager.
     */
    private ProductSecurityManager productSecurityManager;

    /**
     * license factory
     */
    private LicenseFactory licenseFactory = null;

    /**
     * platform information.
     */
    private PlatformInfo platformInfo;

    /**
     * Path where libraries are located.
     */
    private File libraryPath;

    private SemanticTypeRegistrationProvider semanticTypeRegistrationProvider;

    /**
     * Constructor.
     */
    public LibraryConfigurationManager() {
        // The path is taken from a system property when the bean is constructed. If the property
        // is absent, File resolves the directory relative to the working directory.
        String path = System.getProperty("g1.server.modules.dir");
        this.libraryPath = new File(path, LIBRARY_DIR);
    }

    /**
     * Set the table of contents manager.
     *
     * @param tableOfContentsConfigurationManager the manager
     */
    public void setTableOfContentsConfigurationManager(TableOfContentsConfigurationManager tableOfContentsConfigurationManager) {
        this.tableOfContentsConfigurationManager = tableOfContentsConfigurationManager;
    }


    /**
     * Set the key value pair manager
     *
     * @param keyValuePairConfigurationManager the manager
     */
    public void setKeyValuePairConfigurationManager(KeyValuePairConfigurationManager keyValuePairConfigurationManager) {
        this.keyValuePairConfigurationManager = keyValuePairConfigurationManager;
    }

    /**
     * Set the dictionary name compatibility map
     *
     * @param compatMap the compatibility map
     */
    public void setDictionaryNameCompatibilityMap(DictionaryNameCompatibilityMap compatMap) {
        this.dictionaryNameCompatibilityMap = compatMap;
    }

    /**
     * Set the library runtime publisher.
     *
     * @param libraryRuntimePublisher the publisher
     */
    public void setLibraryRuntimePublisher(LibraryRuntimePublisher libraryRuntimePublisher) {
        this.libraryRuntimePublisher = libraryRuntimePublisher;
    }

    /**
     * Set the security manager.
     *
     * @param securityMgr security manager
     */
    public void setProductSecurityManager(ProductSecurityManager securityMgr) {
        this.productSecurityManager = securityMgr;
    }

    /**
     * Set the license factory.
     *
     * @param licenseFactory the factory
     */
    public void setLicenseFactory(LicenseFactory licenseFactory) {
        this.licenseFactory = licenseFactory;
    }

    /**
     * Sets the platform information.
     *
     * @param platformInfo the service
     */
    public void setPlatformInfo(PlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
    }

    /**
     * Set the provider.
     *
     * @param semanticTypeRegistrationProvider the provider
     */
    public void setSemanticTypeRegistrationProvider(SemanticTypeRegistrationProvider semanticTypeRegistrationProvider) {
        this.semanticTypeRegistrationProvider = semanticTypeRegistrationProvider;
    }

    /**
     * Initialize this component.
     * Called by Spring.
     */
    public void initialize() throws TableManagementException {
        //FastMap for immutable keys and iteration without locking
        libraries = (new FastMap<String, LibraryConfiguration>()).shared();
        // Each library type is created, its security type is registered with all four permissions,
        // and each table of contents entry becomes a controlled entity. Tables are invisible to
        // permission checks until this has run.
        for (LibraryInfo info : LibraryTypes.LIBRARY_TYPES) {
            LibraryConfiguration library =
                    new LibraryConfiguration(
                            libraryPath,
                            info.getType(),
                            dictionaryNameCompatibilityMap,
                            keyValuePairConfigurationManager,
                            tableOfContentsConfigurationManager);

            libraries.put(info.getType(), library);
            this.productSecurityManager.registerControlledEntityType(createSecurityTypeName(info.getType()) ,
                    new ProductSecurityPermission[]{ProductSecurityPermission.READ,
                            ProductSecurityPermission.CREATE, ProductSecurityPermission.WRITE, ProductSecurityPermission.DELETE});

            for (String name : library.getBaseDataFactory().getTableOfContents().getEntryNames()) {
                productSecurityManager.createControlledEntity(createSecurityTypeName(library.getName()) ,name);
            }
        }
    }

    /**
     * Called by Spring.
     */
    public void destroy() {
        // A close failure in one library is logged and the rest are still closed. After this the
        // map is null, so any later call throws NullPointerException.
        for (LibraryConfiguration libraryConfig : libraries.values()) {
            try {
                libraryConfig.close();
            } catch (TableManagementException e) {
                log.warn("Error closing library " + libraryConfig.getName(), e);
            }
        }
        libraries.clear();
        libraries = null;
    }

    /**
     * Get a list of the library types.
     *
     * @return the list
     */
    @ManagedAttribute(description = "List of library types")
    public List<LibraryInfo> getLibraryTypes() {
        return new ArrayList<>(Arrays.asList(LibraryTypes.LIBRARY_TYPES));
    }



    public Map<String, String> getDownloads(String libraryName, long lastTimestamp) throws TableManagementException {
        LibraryConfiguration library = libraries.get(libraryName);
        if (library != null) {
            List<String> dictionaryNames = library.getDictionaryNames();
            if (dictionaryNames.isEmpty()) {
                return getDownloadForLibrary(library);
            }
            for (String dictionaryName :dictionaryNames) {
                // A library is offered for download if any dictionary has no modification time or
                // one newer than lastTimestamp. A library with no dictionaries is always offered.
                // An unknown library or nothing newer gives null.
                if (library.getLastModified(dictionaryName) == null || library.getLastModified(dictionaryName).getTime() > lastTimestamp) {
                    return getDownloadForLibrary(library);
                }
            }
        }
        return null;
    }


    /**
     * Download a library data file.
     *
     * @param filename the filename to download
     * @return the file, or null if the name resolves outside the library directory
     */
    @FileDownload(urlPath = LIBRARY_ENDPOINT)
    public File getBaseDataFile(String filename) {


        File file = new File(libraryPath, filename);
        // refuse names that resolve outside the library directory
        try {
            // The canonical form resolves "..", so names such as "../x" that point above the
            // library directory return null. The trailing separator keeps a sibling directory like
            // "library2" from passing as a prefix match.
            if (!file.getCanonicalPath().startsWith(libraryPath.getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * Get a set of entries that match a relative search criteria for a table.
     *
     * @param type           the table type
     * @param tableName      the table name
     * @param startsWith     a string to make a relative search
     * @param startFrom      the offset to start
     * @param numEntries     the number of entries to return
     * @return an iterator that can be accessed to iterate over the results
     * @throws TableManagementException an error occurred
     */
    public CloseableIterator<DictionaryEntry> getEntries(
            String type,
            String tableName,
            String startsWith,
            int startFrom,
            int numEntries)
            throws TableManagementException {
        return getEntries(type, tableName, startsWith, "", startFrom, numEntries);

    }

    /**
     * Return a list of entries in a dictionary based on filter properties.
     *
     * @param type            the library type name
     * @param tableName       the table name
     * @param filterStartsWith The string to filter entries by; only entries beginning with this string will be returned
     * @param jumpToStartsWith If this string is specified, skip past the first entries until this string is close to the start
     * @param offset          skip this many entries
     * @param numEntries      the number of entries to return
     * @return Iterator to iterate over the entries
     * @throws TableManagementException A generic table management exception has occurred
     */
    public CloseableIterator<DictionaryEntry> getEntries(
            String type,
            String tableName,
            String filterStartsWith,
            String jumpToStartsWith,
            int offset,
            int numEntries)
            throws TableManagementException {

        this.productSecurityManager.checkPermission(tableName, createSecurityTypeName(type),
                ProductSecurityPermission.READ);

        LibraryConfiguration library = getNonNullLibrary(type);
        DictionaryConfiguration dict = getNonNullDictionary(library, tableName);
        return dict.listEntries(filterStartsWith, jumpToStartsWith, offset, numEntries);
    }

    /**
     * Get a list of all of the user defined entries in a table.
     *
     * @param type      the table type
     * @param tableName the table name
     * @return an iterator that can be accessed to iterate over the results
     * @throws TableManagementException an error occurred
     */
    public CloseableIterator<DictionaryEntry> getUserEntries(
            String type,
            String tableName)
            throws TableManagementException {

        try {
            this.productSecurityManager.checkPermission(tableName, createSecurityTypeName(type),
                    ProductSecurityPermission.READ);

            LibraryConfiguration library = getNonNullLibrary(type);
            DictionaryConfiguration dict = getNonNullDictionary(library, tableName);
            return dict.listEntries();
        } catch (IllegalArgumentException e) {
            // An unknown type or table, signaled by IllegalArgumentException, is rewrapped as a
            // checked exception only in this method.
            throw new TableManagementException (e);
        }
    }

    /**
     * Get the name of the base table that this table is based off of.
     *
     * @param type      the library type
     * @param tableName the table name
     * @return the name of the base table or null if none
     * @throws TableManagementException an error occurred
     */
    public String getBaseTableName(String type, String tableName) throws TableManagementException {
        this.productSecurityManager.checkPermission(tableName, createSecurityTypeName(type),
                ProductSecurityPermission.READ);

        LibraryConfiguration library = getNonNullLibrary(type);
        return library.getBaseDictionaryName(tableName);
    }

    /**
     * Import entries into a table.
     *
     * @param type       the library type
     * @param tableName  the table name
     * @param force      force add, overriding values if a key exists
     * @param dataInput  the data to import
     * @throws IOException              an error occurred importing the file
     * @throws TableManagementException an error occurred
     */
    public void importEntries(String type, String tableName, boolean force, InputStream dataInput)
            throws IOException, TableManagementException {
        checkLicense();

        this.productSecurityManager.checkPermission(tableName, createSecurityTypeName(type),
                ProductSecurityPermission.WRITE);


        LibraryConfiguration library = getNonNullLibrary(type);
        DictionaryConfiguration dict = getNonNullDictionary(library, tableName);

        boolean endOfFile = false;

        try (DataInputStream inputStream = new DataInputStream(new BufferedInputStream(dataInput))) {
            while (!endOfFile) {
                endOfFile = importBatch(force, dict, inputStream);
            }
            tableDataChanged(dict, false);
        }
    }

    private boolean importBatch(boolean force, DictionaryConfiguration dict, DataInputStream inputStream) throws IOException, TableManagementConfigException {
        boolean endOfFile = false;
        // HashMap holds one value per key, so a key that repeats within a batch keeps only its
        // last value.
        Map<String,String> entries = new HashMap<>(1000);
        try {
            // Entries are read in batches of at most 1000 key/value pairs, and each batch is
            // persisted separately. A stream of 2500 pairs gives batches of 1000, 1000 and 500.
            for (int x = 0; x < 1000; x++) {
                String key = readString(inputStream);
                String value = readString(inputStream);
                entries.put(key, value);
            }
        }
        catch (EOFException expected) {
            endOfFile = true;
            // The stream is closed here, and again by the try-with-resources in importEntries;
            // closing it twice is harmless.
            inputStream.close();
        }
        finally {
            log.debug("Persisting batch. Size = " + entries.size());
            // The batch is persisted in finally, so pairs read before an EOFException or any other
            // IOException are still written. A later failure does not undo batches already
            // persisted.
            persistBatch(entries, dict, force);
        }
        return endOfFile;
    }


    @Transactional
    protected void persistBatch(Map<String, String> entries, DictionaryConfiguration dictionary, boolean force) throws TableManagementConfigException{

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // Without force, an existing key keeps its value and only new keys are added. With
            // force, incoming values overwrite existing ones.
            if (force || dictionary.get(entry.getKey()) == null) {
                dictionary.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Import user-defined entries into a table.
     *
     * @param libraryType  the library type
     * @param tableName    the table name
     * @param inputStream  the input data
     * @throws TableManagementException an error occurred
     * @throws IOException              an error occurred reading the input file
     */
    public void importUserEntries(String libraryType, String tableName, InputStream inputStream)
            throws TableManagementException, IOException {

        checkLicense();

        this.productSecurityManager.checkPermission(tableName, createSecurityTypeName(libraryType),
                ProductSecurityPermission.WRITE);

        LibraryConfiguration library = getNonNullLibrary(libraryType);
        //open existing table or create a new one.
        DictionaryConfiguration dict = getOrCreateDictionary(library, tableName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        loadItems(reader, dict, true);
        tableDataChanged(dict, false);

    }

    public void importTable(InputStream inputStream, boolean force) throws TableManagementException {

        checkLicense();

        try {
            BufferedReader reader = null;
            reader = new BufferedReader(new InputStreamReader(inputStream));
            //first line is the  table name|table type
            String header = reader.readLine();
            // The header is URL-decoded as well, so names may carry an encoded '|' only if it is
            // meant as a separator.
            header = URLDecoder.decode(header, "UTF-8");
            String[] tokens = header.split("[|]");
            String tableName = null;
            String type = null;
            String baseTableName = null;
            // Two tokens mean table|type and three add a base table; any other count is rejected.
            // A null header line, meaning empty input, fails inside URLDecoder.decode.
            switch (tokens.length) {
                case 2: {
                    tableName = tokens[0];
                    type = tokens[1];
                    break;
                }
                case 3: {
                    tableName = tokens[0];
                    type = tokens[1];
                    baseTableName = tokens[2];
                    break;
                }
                default: {
                    throw new TableManagementException(
                            "Invalid number of header columns [" + tokens.length
                                    + "]. Expected:"
                                    + "  <Table Name>|<Table Type> or"
                                    + " <Table Name>|<Table Type>|<Base Table Name>");
                }
            }
            importTable(type, tableName,baseTableName, reader, force);
        } catch (IOException e) {
            throw new TableManagementException(e);
        }
    }

    /**
     * Import a table.
     *
     * @param type       the library type
     * @param tableName  the name of the table
     * @param baseTableName the name of the baseTable (optional)
     * @param force      force add, overriding values if a key exists
     * @throws TableManagementException an error occurred importing the table
     */
    private void importTable(String type, String tableName, String baseTableName,
                             BufferedReader reader, boolean force) throws TableManagementException {
        LibraryConfiguration library = getNonNullLibrary(type);
        List<String> tableList  = library.getDictionaryNames();
        try {
            String securityTypeName = createSecurityTypeName(type);
            // An existing table needs WRITE permission and a new one needs CREATE. createTable
            // then checks CREATE again and READ on the base table.
            if (tableList.contains(tableName)) {
                this.productSecurityManager.checkPermission(tableName, securityTypeName,
                        ProductSecurityPermission.WRITE);
            } else {
                this.productSecurityManager.checkPermission(tableName, securityTypeName,
                        ProductSecurityPermission.CREATE);
            }
        } catch (ProductSecurityAccessDeniedException psad) {
            throw new TableManagementException(psad);
        }
        try {
            DictionaryConfiguration dictionary =getOrCreateDictionary(type,tableName,baseTableName);
            loadItems(reader,dictionary, force);
            tableDataChanged(dictionary, false);
        } catch (IOException e) {
            throw new TableManagementException(e);
        }
    }

    @Transactional
    protected void loadItems(BufferedReader reader, DictionaryConfiguration dict, boolean force)
            throws TableManagementException, IOException {
        try {
            // All lines are parsed before anything is written, so a malformed line rejects the
            // whole input with nothing stored.
            Map<String, String> items = loadItems(reader);
            for (String key : items.keySet()) {
                if (force || dict.get(key) == null) {
                    dict.put(key, items.get(key));
                }

            }
        } catch (RuntimeException | IOException e) {
            throw new TableManagementException(e);
        } finally {
            if (reader != null) {
                // The reader is always closed here, which also closes the caller's stream.
                reader.close();
            }
        }
    }

    /**
     * Process entries into a table.
     *
     * @param type       the library type
     * @param tableName  the table name
     * @param dataInput  the input data
     * @throws IOException              an error occurred reading the input data
     * @throws TableManagementException an error occurred instantiating a dictionary
     */
    @Transactional
    public void processEntries(
            String type,
            String tableName,
            InputStream dataInput)
            throws IOException, TableManagementException {

        checkLicense();

        this.productSecurityManager.checkPermission(tableName, createSecurityTypeName(type),
                ProductSecurityPermission.WRITE);

        LibraryConfiguration library = getNonNullLibrary(type);
        DictionaryConfiguration dict = getNonNullDictionary(library, tableName);

        DataInputStream inputStream = new DataInputStream(dataInput);
        try {
            try {
                // The loop ends only on EOFException, thrown at the end of input or by a negative
                // length prefix. tableDataChanged is reached only on that path.
                for (; ; ) {
                    String operationType = readString(inputStream);

                    String key = readString(inputStream);

                    // Opcode "+" removes the key. "-" and "*" both read a value and put it, so
                    // they behave the same; every record is opcode, key, then value unless it is a
                    // removal.
                    switch (operationType) {
                        case "+": { //$NON-NLS-1$
                            dict.remove(key);
                            break;
                        }
                        case "-": {
                            String value = readString(inputStream);
                            dict.put(key, value);
                            break;
                        }
                        case "*": { //$NON-NLS-1$
                            String value = readString(inputStream);
                            dict.put(key, value);
                            break;
                        }
                        default:
                            // An unknown opcode stops processing. Changes already applied to the
                            // dictionary stay in place unless the surrounding transaction rolls
                            // them back.
                            throw new IOException("Unexpected Operation Code Value: " + operationType);
                    }
                }
            } catch (EOFException expected) {
                // expected for end of file or value
                tableDataChanged(dict, false);
            }
        } catch (RuntimeException | IOException | TableManagementConfigException e) {
            // The input is closed only on failure; after a normal end of stream it stays open for
            // the caller.
            dataInput.close();
            throw e;
        }
    }

    /**
     * List the set of changes in an order list.
     *
     * @param type      the table type
     * @param tableName the table name
     * @return an iterator to iterate through the data
     * @throws TableManagementException an error occurred
     */
    public CloseableIterator<DictionaryChange> getChanges(String type, String tableName) throws TableManagementException {
        this.productSecurityManager.checkPermission(tableName, createSecurityTypeName(type),
                ProductSecurityPermission.READ);
        LibraryConfiguration library = getNonNullLibrary(type);
        DictionaryConfiguration dict = getNonNullDictionary(library, tableName);
        return dict.listChanges();
    }

    /**
     * List the names of all tables of a specified library type.
     *
     * @param type a library type
     * @return List of tables names
     * @throws TableManagementConfigException A management error occurred
     */
    @ManagedOperation(description = "List tables/dictionary names")
    @ManagedOperationParameters({@ManagedOperationParameter(name = "libraryType", description = "Library Type")})
    public List<String> listTableNames(String type) throws TableManagementConfigException {
        LibraryConfiguration library = getNonNullLibrary(type);
        // getNonNullLibrary already throws for an unknown type, so this check never fires.
        if (library == null) {
            throw new IllegalArgumentException("Unknown library type [" + type + "]");
        }
        List<String> tableNames = library.getDictionaryNames();
        // The name list is filtered in place according to READ permission; each name serves as its
        // own security id.
        this.productSecurityManager.filterCollection(tableNames, createSecurityTypeName(type),
                ProductSecurityPermission.READ,
                (IdRetrievalStrategy & Serializable)obj -> {
                    return (Serializable)obj;
                } );

        return tableNames;

    }

    /**
     * List the names of all user defined tables of a specified library type.
     *
     * @param type a library type
     * @return List of tables names
     * @throws TableManagementConfigException A management error occurred

     */
    public List<String> listUserDefinedTableNames(String type) throws TableManagementConfigException {
        LibraryConfiguration library = getNonNullLibrary(type);
        if (library == null) {
            throw new IllegalArgumentException("Unknown library type [" + type + "]");
        }

        List<String> userDefinedDictionaryNames =  library.getUserDefinedDictionaryNames();
        List<String> permittedUserDefinedDictionaryNames = null;


        if(userDefinedDictionaryNames !=null){
            permittedUserDefinedDictionaryNames = new ArrayList<String>();

            //keep only the tables the caller may read
            for(String userDefinedDictionaryName: userDefinedDictionaryNames){
                // Any failure of the permission check, not only a denied permission, drops that
                // table from the result.
                try{
                    this.productSecurityManager.checkPermission(userDefinedDictionaryName, createSecurityTypeName(type),
                            ProductSecurityPermission.READ);
                    permittedUserDefinedDictionaryNames.add(userDefinedDictionaryName);
                } catch (Exception e){
                    // not readable, skip it
                }
            }

            // When tables exist but none are readable, the method fails instead of returning an
            // empty list. A null list from the library is returned as null.
            if(permittedUserDefinedDictionaryNames.size()== 0 && userDefinedDictionaryNames.size()!=0){
                throw new TableManagementConfigException("View permission not granted.");
            }

        }

        return permittedUserDefinedDictionaryNames;
    }

    /**
     * Check whether a table exists.
     *
     * @param type  the library type
     * @param table the table name
     * @return true if the table exists
     * @throws TableManagementConfigException an error occurred
     */
    public boolean isExistingTable(String type, String table) throws TableManagementConfigException {
        LibraryConfiguration library = getNonNullLibrary(type);
        // READ is checked only for tables that exist, so a caller without access can still learn
        // that a table name is absent.
        if (library.dictionaryExists(table)) {
            this.productSecurityManager.checkPermission(table, createSecurityTypeName(type),
                    ProductSecurityPermission.READ);
        }
        return library.dictionaryExists(table);
    }

    /**
     * Add an entry to a table.
     *
     * @param type          the type of the library
     * @param table         the table name
     * @param key           the key
     * @param value         the value
     * @param force         true to overwrite an existing entry
     * @return true if the entry was created, false if not
     * @throws TableManagementException an error occurred
     */
    public boolean addEntry(String type, String table, String key, String value, boolean force)
            throws TableManagementException {
        checkLicense();
        this.productSecurityManager.checkPermission(table, createSecurityTypeName(type),
                ProductSecurityPermission.WRITE);

        boolean added = false;

        LibraryConfiguration library = getNonNullLibrary(type);
        if (log.isDebugEnabled()) {
            log.debug("adding entry to table[" + table + "] " + key + "=" + value);
        }
        DictionaryConfiguration dict = getNonNullDictionary(library, table);
        // Without force, an existing key leaves the table unchanged, and no change is published.
        if (force || dict.get(key) == null) {
            dict.put(key, value);
            added = true;
            tableDataChanged(dict, false);
        }
        return added;
    }

    public List<com.pb.spectrum.matching.library.DictionaryEntry> getFirstAndLastEntries(String libraryType, String tableName, String filterStartsWith)
            throws TableManagementException {
        this.productSecurityManager.checkPermission(tableName, createSecurityTypeName(libraryType),
                ProductSecurityPermission.READ);
        List<com.pb.spectrum.matching.library.DictionaryEntry> dictionaryEntries;
        LibraryConfiguration library = getNonNullLibrary(libraryType);
        DictionaryConfiguration dictionary = getNonNullDictionary(library, tableName);

        List<DictionaryEntry> firstAndLastEntries = dictionary.getFirstAndLastEntries(filterStartsWith);
        dictionaryEntries = new ArrayList<>(2);
        // Null first or last entries, such as for an empty filter match, are skipped, so the list
        // holds 0 to 2 entries.
        for (DictionaryEntry dictionaryEntry : firstAndLastEntries) {
            if (dictionaryEntry != null) {
                dictionaryEntries.add(new com.pb.spectrum.matching.library.DictionaryEntry(dictionaryEntry.key, dictionaryEntry.value));
            }
        }
        return dictionaryEntries;
    }

    /**
     * Update an entry in a table.
     *
     * @param type     the library type
     * @param table    the table name
     * @param oldKey   the old key
     * @param newKey   the new key
     * @param newValue the new value
     * @throws TableManagementException an error occurred
     */
    public void updateEntry(String type, String table, String oldKey, String newKey, String newValue)
            throws TableManagementException {
        checkLicense();
        this.productSecurityManager.checkPermission(table, createSecurityTypeName(type),
                ProductSecurityPermission.WRITE);


        LibraryConfiguration library = getNonNullLibrary(type);
        if (log.isDebugEnabled()) {
            log.debug("updating entry in table[" + table + "] oldKey[" + oldKey + "] to " + newKey
                                  + "=" + newValue);
        }
        DictionaryConfiguration dict = getNonNullDictionary(library, table);
        // When the key changes, the old entry is removed first. If newKey already exists it is
        // overwritten.
        if (!oldKey.equals(newKey)) {
            dict.remove(oldKey);
        }
        dict.put(newKey, newValue);
        tableDataChanged(dict, false);
    }

    /**
     * Remove an entry from a table.
     *
     * @param type  the library type
     * @param table the table name
     * @param key   the key to remove
     * @throws TableManagementException an error occurred
     */
    public void removeEntry(String type, String table, String key)
            throws TableManagementException {
        checkLicense();
        this.productSecurityManager.checkPermission(table, createSecurityTypeName(type),
                ProductSecurityPermission.WRITE);

        LibraryConfiguration library = getNonNullLibrary(type);
        if (log.isDebugEnabled()) {
            log.debug("removing entry from table[" + table + "] " + key);
        }
        DictionaryConfiguration dict = getNonNullDictionary(library, table);
        dict.remove(key);
        tableDataChanged(dict, false);
    }

    /**
     * Returns a single value result to a lookup.
     *
     * @param type  the library type
     * @param table the table to perform the lookup
     * @param key   the table key
     * @return the table value
     * @throws TableManagementException an exception occurred
     */
    @ManagedOperation(description = "Get lookup value")
    @ManagedOperationParameters({@ManagedOperationParameter(name = "libraryType", description = "Library Type"),
            @ManagedOperationParameter(name = "tableName", description = "Name of table/dictionary"),
            @ManagedOperationParameter(name = "key", description = "Lookup key")})
    public String getEntry(String type, String table, String key) throws TableManagementException {
        this.productSecurityManager.checkPermission(table, createSecurityTypeName(type),
                ProductSecurityPermission.READ);
        return getNonNullDictionary(getNonNullLibrary(type), table).get(key);
    }

    /**
     * Create a new table.
     *
     * @param type                the library type
     * @param name               the name of the dictionary to create
     * @param baseTableName        the name of the base table if any
     * @return the new dictionary
     * @throws TableManagementException an error occurred
     * @throws IOException              an error occurred
     */
    public DictionaryConfiguration createTable(String type, String name, String baseTableName)
            throws TableManagementException, IOException {
        checkLicense();
        this.productSecurityManager.checkPermission(name, createSecurityTypeName(type),
                ProductSecurityPermission.CREATE);
        if (baseTableName != null) {
            this.productSecurityManager.checkPermission(baseTableName, createSecurityTypeName(type),
                    ProductSecurityPermission.READ);
        }

        LibraryConfiguration library = getNonNullLibrary(type);

        DictionaryConfiguration newDictionary = library.createDictionary(name, baseTableName);

        // A table with a base is filled from the base data by the runtime publisher. A table
        // without a base is only published, and its last-modified time is left unset.
        if (baseTableName != null) {
            updateDictionaryWithBaseData(newDictionary, true, baseTableName);
        } else {
            tableDataChanged(newDictionary, true);
        }
        // The security entity is created only after the dictionary exists. Semantic type
        // registration failures are logged and do not undo the creation.
        this.productSecurityManager.createControlledEntity(createSecurityTypeName(type), name);
        try {
            semanticTypeRegistrationProvider.registerSemanticType(type,name);
        } catch (Exception e) {
            log.error("Unable to register semantic for type=" + type + ", name=" + name, e);
        }
        return newDictionary;
    }




    /**
     * Delete a table.
     *
     * @param type  the library type
     * @param name the table name to delete
     * @throws TableManagementException an error occurred
     * @throws IOException              an error occurred deleting the file
     */
    @Transactional
    public void deleteTable(String type, String name)
            throws TableManagementException, IOException {

        checkLicense();

        LibraryConfiguration library =  getNonNullLibrary(type);
        try {
            List<String> tableList  = library.getDictionaryNames();
            // A missing table fails before any permission check, and a denied DELETE is wrapped as
            // a TableManagementException.
            if (tableList.contains(name)) {
                this.productSecurityManager.checkPermission(name, createSecurityTypeName(type),
                        ProductSecurityPermission.DELETE);
            } else {
                throw new TableManagementException("Table does not exist");
            }
        } catch (ProductSecurityAccessDeniedException psad) {
            throw new TableManagementException(psad);
        }
        try {
            semanticTypeRegistrationProvider.unregisterSemanticType(type,name);
        } catch (Exception e) {
            log.error("Unable to unregister semantic for type=" + type + ", name=" + name, e);
        }
        // The semantic type is unregistered first, and a failure there is only logged. The
        // dictionary is then removed, followed by its security entity and its runtime copy.
        library.removeDictionary(name);
        this.productSecurityManager.deleteControlledEntity(createSecurityTypeName(type), name);
        libraryRuntimePublisher.deleteDictionary(type,name);
    }

    /**
     * Is this instance licensed.
     *
     * @return true if the required features are licensed
     */
    public boolean isLicensed() {
        License license = getLicense();
        try {
            // Licensing depends only on the DNM feature of the CDQ license. The license is always
            // closed, whichever way the check ends.
            license.checkFeature("DNM");
            return true;
        } catch (LicenseException e) {
            return false;
        } finally {
            license.close();
        }
    }

    private Map<String, String> getDownloadForLibrary(LibraryConfiguration library) {
        Map<String, String> fileToUrlMap = new HashMap<>();
        library.getBaseDataFactory().getFiles().forEach((File f) -> {
            // Each base data file maps to a URL built from the platform base URL, the download
            // path and the file name. Files sharing a name overwrite one another.
            fileToUrlMap.put(f.getName(), platformInfo.getBaseUrl() + LIBRARY_DOWNLOAD_PATH + f.getName());
        });

        return fileToUrlMap;
    }

    private Map<String, String> loadItems(BufferedReader reader) throws IOException {
        Map<String, String> items = new HashMap<String, String>();
        if (reader != null) {
            String line;

            while ((line = reader.readLine()) != null) {

                // Each line is URL-decoded before trimming and splitting, so an encoded '=' (%3D)
                // inside a key or value is already decoded by the time of the split and counts as
                // a separator. Blank lines fail the key=value check.
                line = URLDecoder.decode(line, "UTF-8");

                line = line.trim();

                // The comment marker is checked after decoding and trimming, so an indented "#"
                // line is also skipped.
                if (line.startsWith("#")) {
                    continue;
                }
                // The limit of -1 keeps trailing empty tokens, so "key=" gives an empty value
                // instead of failing the check. "a=b=c" gives three tokens and is rejected.
                String[] tokens = line.split("[=]", -1);

                if (tokens.length != 2) {
                    throw new IllegalStateException("Parameters must be in the form: key=value [" + line + "]");

                }

                items.put(tokens[0], tokens[1]);
            }
        }

        return items;
    }

    private String readString(DataInputStream input) throws IOException {

        byte[] lenBytes = new byte[4];
        input.readFully(lenBytes);

        ByteBuffer bb = ByteBuffer.wrap(lenBytes);
        // The four length bytes are little-endian, unlike DataInputStream.readInt, which is
        // big-endian; switching to readInt would misread every length. For example, bytes 05 00 00
        // 00 give a length of 5.
        bb.order(ByteOrder.LITTLE_ENDIAN);

        int length = bb.getInt();
        // A negative length prefix is read as end of stream, so a writer can terminate a record
        // sequence with any negative value instead of closing the stream.
        if (length < 0) throw new EOFException();

        String value;
        if (length > 0) {
            byte[] buffer = new byte[8192];
            // The initial capacity is capped at the buffer size, so a huge declared length does
            // not allocate its whole size before any data arrives.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(Math.min(length, buffer.length));
            int remaining = length;
            while (remaining > 0) {
                // read may return fewer bytes than asked, so the loop keeps reading until exactly
                // length bytes are collected; at most 8192 bytes are read per pass.
                int read = input.read(buffer, 0, Math.min(buffer.length, remaining));
                if (read < 0) {
                    throw new EOFException();
                }
                bytes.write(buffer, 0, read);
                remaining -= read;
            }

            // Payload bytes are decoded as UTF-8; a length of 0 yields the empty string without
            // touching the stream.
            value = new String(bytes.toByteArray(), "UTF-8");//$NON-NLS-1$
        } else {
            value = "";
        }
        return value;
    }

    private void checkLicense() {
        License license = getLicense();
        try {
            license.checkFeature("DNM");
        } catch (LicenseException e) {
            // A missing feature surfaces as an unchecked exception, so mutating methods fail
            // before any permission check or data access.
            throw new RuntimeException("Not licensed for Data Normalization Module: " + e.getMessage(), e);
        } finally {
            license.close();
        }
    }

    private License getLicense() {
        License license = null;
        try {
            license = this.licenseFactory.newLicense("CDQ");
        } catch (LicenseException e) {
            throw new RuntimeException("Unable to create new license for Data Normalization Module: "
                    + e.getMessage(), e);
        }
        return license;
    }

    private LibraryConfiguration getNonNullLibrary(String type) {
        LibraryConfiguration library = libraries.get(type);
        if (library == null) {
            throw new IllegalArgumentException("No library of type " + type + " found");
        }
        return library;
    }

    private DictionaryConfiguration getNonNullDictionary(LibraryConfiguration library, String name)
            throws TableManagementException {

        if (!library.dictionaryExists(name)) {
            throw new IllegalArgumentException("Unknown table name=" + name + " for type=" + library.getName());
        }
        return library.getDictionary(name);
    }

    private DictionaryConfiguration getOrCreateDictionary(LibraryConfiguration library, String tableName)
            throws TableManagementException, IOException {
        return getOrCreateDictionary(library, tableName, null);
    }


    private DictionaryConfiguration getOrCreateDictionary(String type, String tableName, String baseTableName)
            throws TableManagementException, IOException {
        LibraryConfiguration library = getNonNullLibrary(type);
        return getOrCreateDictionary(library, tableName, baseTableName);
    }

    private DictionaryConfiguration getOrCreateDictionary(LibraryConfiguration library, String tableName, String baseTableName)
            throws TableManagementException, IOException {
        DictionaryConfiguration dict;
        // A missing table is created through the public createTable, which checks the license and
        // permissions again and registers the security entity and semantic type. An existing table
        // is returned as is, and the base table name is ignored.
        if (!library.dictionaryExists(tableName)) {
            dict = createTable(library.getName(), tableName, baseTableName);
        } else {
            dict = library.getDictionary(tableName);
        }
        return dict;
    }

    @Transactional
    protected void tableDataChanged(DictionaryConfiguration dictionary, boolean newTable) throws TableManagementException {
        try {
            // An existing table gets its last-modified time updated before the runtime copy is
            // refreshed, and getDownloads relies on that time. New tables skip the update.
            if (!newTable) {
                dictionary.getLibrary().updateLastModified(dictionary.getName());
            }
            libraryRuntimePublisher.refreshDictionary(dictionary.getLibrary().getName(), dictionary.getName());
        } catch (IOException e) {
            throw new TableManagementConfigException(e);
        }
    }

    protected void updateDictionaryWithBaseData(DictionaryConfiguration dictionary, boolean newTable,String baseTableName)
            throws TableManagementException, IOException {
        if (!newTable) { // doubtful this will ever be called to refresh (must be on create)
            dictionary.getLibrary().updateLastModified(dictionary.getName());
        }
        libraryRuntimePublisher.updateDictionaryWithBaseData(dictionary.getLibrary().getName(), dictionary.getName(), baseTableName);
    }

    private String createSecurityTypeName(String tableType){
        // The security type name wraps the library type, for example type "X" becomes "Matching.X
        // Tables". initialize registers these names, so the format must match there.
        return LIBRARY_SECURITY_PREFIX + tableType + LIBRARY_SECURITY_SUFFIX;
    }
}
