package com.g1.component.datasight.parsers.name.stage;

import com.g1.cdq.platform.datamanager.ModifiableQueryManager;
import com.g1.cdq.platform.resourcemanager.ResourceFile;
import com.g1.cdq.platform.resourcemanager.ResourceManager;
import com.g1.cdq.platform.resourcemanager.ResourceManagerException;
import com.g1.cdq.platform.resourcemanager.ResourceNode;
import com.g1.component.datasight.parsers.name.NameParser;
import com.g1.component.datasight.parsers.name.ReferenceTableTypes;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reference table updater that applies user dictionaries listed in the XML settings.
 */
class XmlBasedReferenceTableUpdater implements ParserSettings.ReferenceTableUpdater {

    /**
     * Logger used for logging.
     */
    private static final Log log = LogFactory.getLog(XmlBasedReferenceTableUpdater.class);

    /**
     * Collection of {@code UserDictionary} objects.
     */
    private Collection<UserDictionary> dictionaries = new ArrayList<UserDictionary>();

    /**
     * Default constructor for class {@code XmlBasedReferenceTableUpdater}.
     */
    public XmlBasedReferenceTableUpdater() {
    }

    /**
     * Add new table dictionary.
     *
     * @param tableType   table type
     * @param fileName    table file name
     */
    public void addUpdatedTable(ReferenceTableTypes.TableType tableType, String fileName) {
        // Duplicates are kept; nothing here merges two entries for the same table type.
        dictionaries.add(new UserDictionary(tableType, fileName));
    }

    @Override
    public void updateReferenceTables(NameParser nameParser, ModifiableQueryManager qm, ResourceManager resourceManager) {
        for (UserDictionary dictionary : dictionaries) {
            ResourceNode node;
            try {
                // Each entry is looked up under /data/tables/udt/ from the resource root; a lookup
                // failure is logged and that entry is skipped, so one bad entry does not stop the
                // rest.
                node = resourceManager.resolveResourcePath(resourceManager.getRootFolder(), "/data/tables/udt/" + dictionary.getTable());
            } catch (ResourceManagerException e) {
                log.error("Cannot load contents of file " + dictionary.getTable() + ". Skipping...", e);
                continue;
            }

            // A path that resolves to a folder is skipped too, because only a file node can be
            // passed on as a ResourceFile below.
            if (!node.isFile()) {
                log.error(dictionary.getTable() + " is not a file! Skipping...");
                continue;
            }
            // Entries are applied in the order they were added, so two entries for the same table
            // type reach the query manager in settings order.
            qm.modifyQueryDatabase(dictionary.getTableType().getTableName(), (ResourceFile) node);
        }
    }

    /**
     * A user dictionary: a table type and the file holding its contents.
     */
    private static class UserDictionary {

        /**
         * Table type.
         */
        private ReferenceTableTypes.TableType tableType;

        /**
         * Table file name.
         */
        private String table;


        /**
         * Constructor for class {@code UserDictionary}.
         *
         * @param tableType   table type
         * @param table       table file name
         */
        public UserDictionary(ReferenceTableTypes.TableType tableType, String table) {
            this.tableType = tableType;
            this.table = table;
        }

        /**
         * Get table type.
         *
         * @return table type
         */
        public ReferenceTableTypes.TableType getTableType() {
            return tableType;
        }

        /**
         * Get table file name.
         *
         * @return table file name
         */
        public String getTable() {
            return table;
        }
    }
}
