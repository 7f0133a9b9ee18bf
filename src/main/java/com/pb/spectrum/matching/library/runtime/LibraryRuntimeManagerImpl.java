package com.pb.spectrum.matching.library.runtime;

import com.pb.spectrum.api.lifecycle.Lifecycle;
import com.pb.spectrum.matching.library.LibraryInfo;
import com.pb.spectrum.matching.library.LibraryTypes;
import com.pb.spectrum.matching.tablemgt.TableManagementException;
import com.pb.spectrum.matching.tablemgt.rules.SemanticTypeRegistrationProvider;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntime;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntimeManager;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntimePublisher;
import com.pb.spectrum.matching.tablemgt.runtime.impl.LibraryRuntimeFactory;
import com.pb.spectrum.matching.tablemgt.runtime.impl.LibraryRuntimeImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.jmx.export.annotation.ManagedOperationParameter;
import org.springframework.jmx.export.annotation.ManagedOperationParameters;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * This class manages access to the runtime libraries.  It is exported as an MBean and allows
 * dictionary updates to be pushed out.
 *
 */
@ManagedResource(objectName="com.pb.spectrum.matching.runtime:manager=LibraryRuntimeManager", description="Library Runtime Manager")
public class LibraryRuntimeManagerImpl
        implements LibraryRuntimeManager, LibraryRuntimePublisher, Lifecycle {

    /** Logger **/
    private static final Log log = LogFactory.getLog(LibraryRuntimeManagerImpl.class);

    /** Libraries by type **/
    private Map<String, LibraryRuntime> libraries;

    /**
     * Must be set before initialize or getLibrary runs; loadLibrary calls it without a null check.
     */
    private LibraryRuntimeFactory libraryRuntimeFactory;

    /**
     * Must be set before any library loads; loadLibrary dereferences it, though a failure inside
     * registration is only logged.
     */
    private SemanticTypeRegistrationProvider semanticTypeRegistrationProvider;


    public LibraryRuntimeManagerImpl() {
    }

    /**
     * Set the factory that creates {@link LibraryRuntime} instances
     * @param libraryFactory library runtime factory to set
     */
    public void setLibraryRuntimeFactory(LibraryRuntimeFactory libraryFactory) {
        this.libraryRuntimeFactory = libraryFactory;
    }

    public void setSemanticTypeRegistrationProvider(final SemanticTypeRegistrationProvider semanticTypeRegistrationProvider) {
        this.semanticTypeRegistrationProvider = semanticTypeRegistrationProvider;
    }

    /**
     * Initialize the manager
     * @throws IOException
     */
    @ManagedOperation(description = "intitalize libraries")
    public void initialize() throws IOException, TableManagementException {

        try {
            log.info("Initializing matching libraries...");

            // Replaces the map on every call, so a second initialize drops runtimes already loaded
            // and rebuilds them from the type list.
            libraries = new HashMap<String, LibraryRuntime>();

            // Load what's specified in LibraryTypes.
            for (LibraryInfo library : getLibraryTypes()) {
                // A failure on one type ends the loop, so later types stay unloaded until
                // getLibrary loads them on demand.
                loadLibrary(library.getType());
            }
        } catch (Throwable t) {
            log.error("Error Initializing DNM libraries");
            log.error(t.getMessage());
        }
    }

    public void deinitialize() throws Exception {
    }

    /**
     * After this runs the map is null, so any later getLibrary or deleteDictionary throws
     * NullPointerException until initialize runs again.
     */
    public void destroy() {
        libraries.clear();
        libraries = null;
    }

    /**
     * Create the runtime for a library type, register it with the manager and register its semantic type
     * @param library library type to load
     * @throws IOException
     */
    private synchronized void loadLibrary(String library) throws IOException, TableManagementException {

        if (log.isDebugEnabled()) {
            log.debug("Loading library " + library);
        }

        // The runtime is stored before its semantic type is registered, so a registration failure
        // still leaves it in use.
        LibraryRuntime libraryRuntime = libraryRuntimeFactory.createLibraryRuntime(library);
        libraries.put(library, libraryRuntime);

        // Registration errors are logged and swallowed; the library stays loaded without its
        // semantic type.
        try {
            this.semanticTypeRegistrationProvider.registerSemanticType(library, libraryRuntime.getDictionaryNames());
        } catch (Exception ex) {
            log.error("Unable to register semantic for type=" + library, ex);
        }
    }

    /**
     * Get a library by its type, loading it if it is a known type that is not loaded yet.
     * @param type library type
     * @return a library, or null if the type is unknown
     * @throws IOException
     */
    @Override
    public synchronized LibraryRuntime getLibrary(String type) throws IOException, TableManagementException {

        // Synchronized with loadLibrary, so concurrent callers for one type create its runtime
        // only once.
        LibraryRuntime library = libraries.get(type);
        // Unknown types are never loaded and give null, not an exception.
        if (library == null && libraryTypesContains(type)) {
            loadLibrary(type);
            library = libraries.get(type);
        }
        return library;
    }

    private List<LibraryInfo> getLibraryTypes() {
        // Returns a fresh list so callers cannot change LibraryTypes.LIBRARY_TYPES.
        return new ArrayList<LibraryInfo>(Arrays.asList(LibraryTypes.LIBRARY_TYPES));
    }
    private boolean libraryTypesContains(String type) {

        for (LibraryInfo libraryType : LibraryTypes.LIBRARY_TYPES) {
            if (libraryType.getType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Force an update of a user dictionary.
     * @throws IOException
     */
    @ManagedOperation(description = "Refresh user dictionary")
    @ManagedOperationParameters(value = {
            @ManagedOperationParameter(name = "libraryType", description = "Library Type"),
            @ManagedOperationParameter(name = "dictionaryName", description = "Name of table/dictionary")
    })
    public void refreshUserDictionary(String libraryType, String dictionaryName) throws IOException, TableManagementException {

        log.info("Refreshing user dictionary: " + libraryType + " " + dictionaryName);

        refreshDictionary(libraryType, dictionaryName);
    }

    /**
     * Refresh the dictionary at best effort.  Errors are logged and suppressed.
     * @param dictionaryName name of the dictionary
     */
    @Override
    public void refreshDictionary(String libraryType, String dictionaryName) throws IOException, TableManagementException {

        if (log.isDebugEnabled()) {
            log.debug("Refreshing " + libraryType + ": " + dictionaryName);
        }
        // Null for an unknown type; the call below then throws NullPointerException, which the
        // catch logs and swallows.
        LibraryRuntime library = getLibrary(libraryType);

        try {
            // Any exception from the runtime is logged and suppressed, so callers cannot tell
            // whether the refresh took effect.
            library.refreshDictionary(dictionaryName);
        } catch (Exception ex) {
            log.error("Unable to refresh dictionary: type=" + libraryType + ", name=" + dictionaryName, ex);
        }
    }
    /**
     * Only LibraryRuntimeImpl runtimes are updated; any other runtime is skipped silently. Errors
     * are logged and suppressed as in refreshDictionary.
     */
    @Override
    public void updateDictionaryWithBaseData(String libraryType, String dictionaryName,String baseTableName)
            throws TableManagementException, IOException {

        if (log.isDebugEnabled()) {
            log.debug("Updating " + libraryType + ": " + dictionaryName);
        }

        LibraryRuntime library = getLibrary(libraryType);
        try {
            if (library instanceof LibraryRuntimeImpl) {
                ((LibraryRuntimeImpl)library).updateDictionaryWithBaseTable(dictionaryName, baseTableName);
            }
        } catch (Exception ex) {
            log.error("Unable to refresh dictionary: type=" + libraryType + ", name=" + dictionaryName, ex);
        }
    }

    /**
     * Remove the dictionary from a loaded library
     * @param dictionaryName name of the dictionary
     */
    @Override
    public synchronized void deleteDictionary(String libraryType, String dictionaryName) throws TableManagementException {

        // Reads the map directly and does not load on demand, so deleting from an unloaded library
        // does nothing.
        LibraryRuntime library = libraries.get(libraryType);
        if (library != null) {
            if (log.isDebugEnabled()) {
                log.debug("Removing " + libraryType + ": " + dictionaryName);
            }
            library.removeDictionary(dictionaryName);
        }
    }
}
