/*
 * Publishes dictionary-table management as a SOAP web service. Most methods pass their parameters
 * straight to LibraryConfigurationManager and return its result. processActions applies a batch of
 * add, update and remove actions by calling this class's own entry methods. importUserData opens a
 * file on the server's file system and hands the stream to the manager.
 */
package com.pb.spectrum.matching.library.configuration;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.matching.library.DictionaryEntry;
import com.pb.spectrum.matching.library.LibraryInfo;
import com.pb.spectrum.matching.tablemgt.TableManagementException;
import com.pb.spectrum.matching.tablemgt.config.TableManagementConfigException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(serviceName = "LibraryConfigurationManagerService")
@Manager
public class LibraryConfigurationManagerService {
    
    /**
     * Injected through the setter and used by every web method.
     */
    private LibraryConfigurationManager libraryConfigurationManager;
    
    /**
     * exclude=true keeps the setter out of the published web service operations.
     */
    @WebMethod(exclude=true)
    public void setLibraryConfigurationManager(LibraryConfigurationManager configMgr) {
        this.libraryConfigurationManager = configMgr;
    }
    
    /**
     * Returns the manager's list of library types unchanged.
     */
    public List<LibraryInfo> getLibraryTypes() {
        return libraryConfigurationManager.getLibraryTypes();
    }
    
    /**
     * Lists the table names for one library type.
     */
    public List<String> getTableNames(@WebParam(name="libraryType") String libraryType) throws TableManagementConfigException{
        return libraryConfigurationManager.listTableNames(libraryType);
    }

    /**
     * Passes the base table name to the manager along with the new table's type and name.
     */
    public void createTable(@WebParam(name="libraryType") String libraryType, @WebParam(name="tableName") String tableName, 
        @WebParam(name="baseTableName") String baseTableName) throws TableManagementException, IOException {
        libraryConfigurationManager.createTable(libraryType, tableName, baseTableName);
    }
    
    public boolean isExistingTable(@WebParam(name="libraryType") String libraryType, @WebParam(name="tableName") String tableName) throws TableManagementConfigException {
        return libraryConfigurationManager.isExistingTable(libraryType, tableName);
    }

    public void deleteTable(@WebParam(name="libraryType") String libraryType, @WebParam(name="tableName") String tableName) 
            throws TableManagementException, IOException {
        libraryConfigurationManager.deleteTable(libraryType, tableName);
    }

    public List<String> listUserDefinedTables(@WebParam(name="libraryType") String libraryType) throws TableManagementConfigException {
        return libraryConfigurationManager.listUserDefinedTableNames(libraryType);
    }
    
    /**
     * Passes the prefix to the manager and returns its list of entries as given.
     */
    public List<DictionaryEntry> getFirstAndLastEntries(@WebParam(name="libraryType") String libraryType, 
                                                        @WebParam(name="tableName") String tableName,
                                                        @WebParam(name="startsWith") String startsWith) 
            throws TableManagementException {
        return libraryConfigurationManager.getFirstAndLastEntries(libraryType, tableName, startsWith);
    }
    
    /**
     * The force flag and the boolean result are passed through from the manager unchanged.
     */
    public boolean addEntry(@WebParam(name="libraryType") String libraryType, 
                         @WebParam(name="tableName") String tableName,
                         @WebParam(name="key") String key, 
                         @WebParam(name="value") String value, 
                         @WebParam(name="force") boolean force)
            throws TableManagementException {
        return libraryConfigurationManager.addEntry(libraryType, tableName, key, value, force);
    }
    
    /**
     * oldKey selects the entry, and newKey and newValue are handed to the manager with it.
     */
    public void updateEntry(@WebParam(name="libraryType") String libraryType,
                            @WebParam(name="tableName") String tableName,
                            @WebParam(name="oldKey") String oldKey,
                            @WebParam(name="newKey") String newKey,
                            @WebParam(name="newValue") String newValue)
            throws TableManagementException {
        libraryConfigurationManager.updateEntry(libraryType, tableName, oldKey, newKey, newValue);
    }
    
    /**
     * Removes the entry selected by key from the named table.
     */
    public void removeEntry(@WebParam(name="libraryType") String libraryType,
                            @WebParam(name="tableName") String tableName,
                            @WebParam(name="key") String key)
            throws TableManagementException {
        libraryConfigurationManager.removeEntry(libraryType, tableName, key);
    }

    /**
     * The batch gets no transaction from this method.
     */
    public void processActions(@WebParam(name = "actions") ConfigurationActions actions) throws TableManagementException {
        // Actions run in list order, one at a time. If one throws, the actions before it stay
        // applied and the ones after it are not attempted.
        for (ConfigurationAction action : actions.getActions()) {
            if (action instanceof AddAction) {
                AddAction addAction = (AddAction) action;
                addEntry(addAction.getLibraryType(),
                         addAction.getTableName(), 
                         addAction.getKey(),
                         addAction.getValue(), 
                         addAction.isForce());
            } else if (action instanceof UpdateAction) {
                UpdateAction updateAction = (UpdateAction) action;
                updateEntry(updateAction.getLibraryType(),
                            updateAction.getTableName(), 
                            updateAction.getOldKey(),
                            updateAction.getNewKey(),
                            updateAction.getValue());
            } else if (action instanceof RemoveAction) {
                RemoveAction removeAction = (RemoveAction) action;
                removeEntry(removeAction.getLibraryType(),
                            removeAction.getTableName(), 
                            removeAction.getKey());
            } else {
                // Any action type other than the three handled here stops the batch with
                // IllegalArgumentException.
                throw new IllegalArgumentException("Unknown action: " + action);
            }
        }
    }
    
    public void importUserData(@WebParam(name="libraryType") String libraryType,
                               @WebParam(name="tableName") String tableName,
                               @WebParam(name="file") File file)
            throws TableManagementException, IOException {
        // A missing file is reported as IllegalArgumentException before any stream is opened.
        if (!file.exists()) {
            throw new IllegalArgumentException("File " + file + " doesn't exist");
        }
        // This method does not close the stream; the manager receives it open.
        InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        libraryConfigurationManager.importUserEntries(libraryType, tableName, inputStream);
    }
    
    /**
     * Returns the manager's licensing answer unchanged.
     */
    public boolean isLicensed() {
        return libraryConfigurationManager.isLicensed();
    }
    
}
