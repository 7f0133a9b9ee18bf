/*
 * Reads rows from input port 0, optionally sorts them on the group field, and splits them into
 * groups with a SequentialGrouper, then writes each group's rows and/or a built best-of-breed
 * record to output port 0. As each row arrives it is stamped with its position in the group under
 * QueueCount and fed to the template and best-of-breed consolidation engines. When a group closes,
 * the rules are finished, consolidate picks a primary record and builds the best-of-breed map, and
 * writeGroupRecords writes the results. A Session holds the engines, rules and backtracking
 * settings that these steps share. Engine indexes are cleared between groups.
 */
package com.g1.component.datasight.BestOfBreed;

import com.g1.component.consolidation.ConsolidationEngine;
import com.g1.component.consolidation.ConsolidationException;
import com.g1.component.consolidation.ConsolidationResult;
import com.g1.component.consolidation.ConsolidationRules;
import com.g1.component.consolidation.api.settings.ConsolidationType;
import com.g1.component.datasight.BestOfBreed.rulesRepository.BestOfBreedEntity;
import com.g1.component.datasight.BestOfBreed.runtime.BobRulesRepositoryManagerProvider;
import com.g1.component.datasight.common.InputPortIterator;
import com.g1.component.datasight.common.consolidation.ConsolidationCollectionSettingsProvider;
import com.g1.component.datasight.common.consolidation.ConsolidationGroupingStrategy;
import com.g1.component.datasight.common.util.SequentialGrouper;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.sort.RowSorter;
import com.g1.dcg.stage.sort.RowSorterFactory;
import com.g1.dcg.stage.sort.SortColumn;
import com.g1.dcg.stage.sort.SortException;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** <code>BestOfBreed</code> is a stage component for building a Best of Breed rows from a group of input data. */
public class BestOfBreed implements Stage {
    private static final Log log = LogFactory.getLog(BestOfBreed.class);

    /** A key entered into the map to keep track of queue counts */
    private static String QUEUE_COUNT = "QueueCount";

    /** Field where list of all source record Ids of Best of Breed Collection is stored */
    private static final String ALL_SOURCE_RECORDS_OUTPUT_FIELD = "AllSourceRecordsID";
    /** Field where list of selected source record Ids of Best of Breed Collection is stored */
    private static final String SELECTED_SOURCE_RECORDS_OUTPUT_FIELD = "SelectedSourceRecordsID";

    /**
     * Injected through its setter and dereferenced on every execute call, for the in-memory limit
     * and the maximum group size, so it must be set before execute runs.
     */
    private ConsolidationCollectionSettingsProvider consolidationCollectionSettingsProvider;

    /**
     * Read only when the configured rule is not custom, to look the rule up by name.
     */
    private BobRulesRepositoryManagerProvider bobRulesRepositoryManagerProvider;

    /**
     * <p>Build best-of-breed data records based on given input data. A Group value that is present is used for sorting and grouping data.</p>
     *
     * <p>The following fields are populated on output rows from this stage:</p>
     *
     * <table border="1">
     *      <tr>
     *          <th>Field Name</th>
     *          <th>Description</th>
     *      </tr>
     *      <tr>
     *          <td>CollectionRecordType</td>
     *          <td>Any one of Secondary, Primary or BestOfBreed based on the source record</td>
     *      </tr>
     *      <tr>
     *          <td>AllSourceRecordsID</td>
     *          <td>List of all IDs from input data records that have key field value equal to that of best-of-breed key</td>
     *      </tr>
     *      <tr>
     *          <td>SelectedSourceRecordsID</td>
     *          <td>List of IDs from input data records that best contribute to building the best-of-breed record</td>
     *      </tr>
     * </table>
     *
     * @param context <code>StageContext</code> provides access to ports, license, settings and other interfaces
     * @throws StageException
     * @see Stage#execute(StageContext)
     */
    @Override
    public void execute(StageContext context) throws StageException {

        InputPort inputPort = context.getInputPort(0);
        OutputPort outputPort = context.getOutputPort(0);

        DataMapFactory mapFactory = context.getInterface(DataMapFactory.class);
        RowSorterFactory sorterFactory = context.getInterface(RowSorterFactory.class);
        License license = (License) context.getInterface(License.class);
        // The license is checked once here and then incremented once for each row read in the main
        // loop.
        license.check("AEM");

        // The context settings only carry the settings XML; a fresh settings object is built from
        // that XML and used for the rest of the run.
        BestOfBreedSettings contextBobSettings = (BestOfBreedSettings) context.getSettings();
        // Rebuild the settings from the settings XML passed to the stage.
        String bobSettingsXML = contextBobSettings.getSettingXML();
        BestOfBreedSettings bestOfBreedSettings = new BestOfBreedSettings();
        bestOfBreedSettings.doInitialize(bobSettingsXML);
        try {
            String groupField = bestOfBreedSettings.getGroupID();

            Session session = new Session();
            // The backtracking field name is read only when backtracking is on; every later use of
            // it is guarded by the same flag, so it can stay null otherwise.
            session.isBacktrackingEnabled = bestOfBreedSettings.getIsBacktrackingEnabled();
            if (session.isBacktrackingEnabled) {
                session.backtrackingFieldName = bestOfBreedSettings.getBacktrackingFieldName();
            }

            // Must run after the backtracking flag is set, because loadRules may create the
            // template engine with that flag.
            loadRules(bestOfBreedSettings, session);

            session.bestOfBreedType = bestOfBreedSettings.getRuleTypeBestOfBreed();
            // Composite is run as BestComposite, so in writeGroupRecords only the built record is
            // written for such groups, not the group rows.
            if (session.bestOfBreedType == ConsolidationType.Composite) {
                session.bestOfBreedType = ConsolidationType.BestComposite;
            }
            session.shouldBuildBestOfBreed = bestOfBreedSettings.getBuildBestOfBreed();
            // The best-of-breed engine is always created, even when building is off, so
            // finishAllRules and cleartAllIndexes always reach it.
            session.bestOfBreedEngine = new ConsolidationEngine(session.bestOfBreedType, session.isBacktrackingEnabled);

            List<SortColumn> sortColumns = new ArrayList<SortColumn>();
            SortColumn cl = new SortColumn();
            // A blank column name is used when there is no group field; sorting is skipped in that
            // case, so the column is not used.
            if (groupField == null) {
                cl.setName(" ");
            } else {
                cl.setName(groupField);
            }

            cl.setOrder(1);
            cl.setType(0);
            sortColumns.add(cl);

            Iterator<Map> rowIterator;
            // Sorting needs both the sort flag and a group field; otherwise rows are consumed in
            // input order straight from the port.
            if (bestOfBreedSettings.isSortEnabled() && groupField != null) {
                // Sort the incoming records
                RowSorter sorter;
                if (bestOfBreedSettings.isOverrideSortConfiguration()) {
                    sorter = sorterFactory.create(sortColumns, bestOfBreedSettings.getInternalCacheSize(), bestOfBreedSettings
                            .getExternalCacheSize(), bestOfBreedSettings.isUseCompressedStream());
                } else {
                    sorter = sorterFactory.create(sortColumns);
                }

                Map row;
                // The whole input is read into the sorter before sort runs, so nothing is grouped
                // until all rows have arrived.
                while ((row = inputPort.read()) != null) {
                    sorter.add((DataMap) row);
                }

                sorter.sort();
                rowIterator = sorter.getRowIterator();
            } else {
                rowIterator = new InputPortIterator(inputPort);
            }

            ConsolidationGroupingStrategy groupingStrategy = new ConsolidationGroupingStrategy("BestOfBreed", groupField);
            SequentialGrouper grouper = new SequentialGrouper(groupingStrategy,
                    consolidationCollectionSettingsProvider.getInMemoryLimit());
            // Position of the current row within its group; it becomes the row's QueueCount value
            // and resets to 0 for each new group.
            int index = 0;
            Map row;

            // Backtracking values of every row in the current group; filled only when backtracking
            // is on and cleared when a new group starts.
            Set<String> allSourceRecordIdsOfBob = new HashSet<String>();
            int maxGroupSize = consolidationCollectionSettingsProvider.getMaxGroupSize();

            while (rowIterator.hasNext()) {
                row = rowIterator.next();
                license.increment("AEM");
                // A row that starts a new group first triggers consolidation of the previous
                // group. Example: rows a, a, b give QueueCount "0" and "1" to the two a rows; b
                // closes the a group, index resets, b gets "0", and index then becomes 1.
                if (!grouper.shouldStartNewGroup(row, maxGroupSize)) {
                    if (session.isBacktrackingEnabled) {
                        allSourceRecordIdsOfBob.add((String) row.get(session.backtrackingFieldName));
                    }
                    processRecord(session, index, row);
                } else {
                    // Rules are finished for the closed group before consolidate reads its
                    // results.
                    finishAllRules(session);
                    consolidate(session, grouper, outputPort, mapFactory, allSourceRecordIdsOfBob);

                    // At this point the current group is closed.
                    index = 0; // Reset the Index
                    // Cleared before the new group's first row is processed, so engine indexes
                    // cover only the new group.
                    cleartAllIndexes(session);
                    if (session.isBacktrackingEnabled) {
                        allSourceRecordIdsOfBob.clear();
                        allSourceRecordIdsOfBob.add((String) row.get(session.backtrackingFieldName));
                    }
                    processRecord(session, index, row);

                    grouper.finishCurrentGroup();
                }

                // The row is added to the grouper after processRecord has stamped its QueueCount,
                // so the stored row carries it.
                grouper.add(row);
                index++;
            }

            // No later row closes the final group, so it is finished and consolidated here after
            // the loop.
            finishAllRules(session);
            consolidate(session, grouper, outputPort, mapFactory, allSourceRecordIdsOfBob);
            cleartAllIndexes(session);

        } catch (SortException | ConsolidationException e) {
            // Sort and consolidation failures are rethrown as StageException.
            throw new StageException(e);
        }
    }

    /**
     * A custom rule comes from the settings XML; otherwise the rule is fetched from the repository
     * by its rule name.
     */
    private void loadRules(BestOfBreedSettings bestOfBreedSettings, Session session) throws StageException {
        if (bestOfBreedSettings.getIsCustomRule()) {
            log.debug(bestOfBreedSettings.getRuleName() + " is a custom rule. Using rule from settings.");

            useRuleFromSettings(bestOfBreedSettings, session);
        } else {
            log.debug("Fetching rule " + bestOfBreedSettings.getRuleName() + " from repository.");
            useRuleFromRepository(bestOfBreedSettings, session);
        }
    }

    private void useRuleFromSettings(final BestOfBreedSettings bestOfBreedSettings, Session session) {
        // In custom mode the settings flag decides whether a template record is built, and the
        // template engine and rules are set only when it does.
        session.shouldBuildTemplateRecord = bestOfBreedSettings.getBuildTemplate();
        if (session.shouldBuildTemplateRecord) {
            session.templateEngine = new ConsolidationEngine(ConsolidationType.Primary, session.isBacktrackingEnabled);
            session.templateRules = bestOfBreedSettings.getTemplateRules();
        }

        session.bestOfBreedRules = bestOfBreedSettings.getBestOfBreedRules();
    }

    /**
     * A template record is built only when the repository rule has at least one template
     * if-expression. Both rule sets are marked as test rules, which lets consolidate fall back to
     * record 0 when the template selects nothing. If no entity is found, the session rules stay
     * null.
     */
    private void useRuleFromRepository(BestOfBreedSettings bestOfBreedSettings, Session session) throws StageException {
        try {
            BestOfBreedEntity bestOfBreedEntity = bobRulesRepositoryManagerProvider.getBobRule(bestOfBreedSettings
                    .getRuleName());

            if (null != bestOfBreedEntity) {
                // If Template Rule is Configured for the BestOfBreed Record
                if (null != bestOfBreedEntity.getTemplateRules() && null != bestOfBreedEntity.getTemplateRules().getIfExpression()
                        && bestOfBreedEntity.getTemplateRules().getIfExpression().size() > 0) {
                    session.shouldBuildTemplateRecord = true;
                    session.templateEngine = new ConsolidationEngine(ConsolidationType.Primary, session.isBacktrackingEnabled);
                    session.templateRules = bestOfBreedEntity.getTemplateRules();
                    // mark the template rules as test rules
                    session.templateRules.setAreTest(true);

                    // keep the repository rules in the settings as well
                    bestOfBreedSettings.setTemplateRules(bestOfBreedEntity.getTemplateRules());
                }

                // The repository rules are also written back into the settings object.
                bestOfBreedSettings.setBestOfBreedRules(bestOfBreedEntity.getBestOfBreedRules());
                session.bestOfBreedRules = bestOfBreedEntity.getBestOfBreedRules();
                // mark the best of breed rules as test rules
                session.bestOfBreedRules.setAreTest(true);
            }
        } catch (Exception e) {
            // Any failure from the repository lookup, including runtime exceptions, is wrapped in
            // a StageException.
            throw new StageException(e);
        }
    }

    /**
     * Each engine is null-checked; the template engine is null when no template record is built.
     */
    private void finishAllRules(Session session) {
        if (session.templateEngine != null) {
            session.templateEngine.finishAllRules(session.templateRules);
        }
        if (session.bestOfBreedEngine != null) {
            session.bestOfBreedEngine.finishAllRules(session.bestOfBreedRules);
        }
    }

    private void cleartAllIndexes(Session session) {
        if (session.templateEngine != null) {
            session.templateEngine.clearAllIndexes(session.templateRules);
        }
        if (session.bestOfBreedEngine != null) {
            session.bestOfBreedEngine.clearAllIndexes(session.bestOfBreedRules);
        }
    }

    /**
     * The index is stored as a string in the row itself, so it goes out with the row and is later
     * used to map queue counts back to backtracking values. For example, the third row of a group
     * gets "2". Each engine sees the row only if its part is enabled.
     */
    private void processRecord(Session session, int index, Map dataMap) throws ConsolidationException {
        dataMap.put(QUEUE_COUNT, String.valueOf(index));
        if (session.shouldBuildTemplateRecord) {
            session.templateEngine.processRecord(session.templateRules, index, dataMap);
        }
        if (session.shouldBuildBestOfBreed) {
            session.bestOfBreedEngine.processRecord(session.bestOfBreedRules, index, dataMap);
        }

    }

    private void consolidate(Session session, SequentialGrouper grouper, OutputPort outputPort, DataMapFactory mapFactory,
            Set<String> allSourceRecordIdsOfBob) throws ConsolidationException {

        // Groups of zero or one row skip consolidation and are written as they are, without a
        // CollectionRecordType; this path returns before the finishCurrentGroup call at the end.
        List records = grouper.getMostRecentlyFinishedGroup().getList();
        if (records.size() <= 1) {
            writeRecordMaps(records, outputPort, mapFactory);
            return;
        }

        final ConsolidationResult consolidationResult = new ConsolidationResult();
        boolean templateFail = false;

        if (session.shouldBuildTemplateRecord) {
            session.templateEngine.processConsolidationRules(session.templateRules, grouper.getMostRecentlyFinishedGroup(),
                    consolidationResult);

            // The template fails when its rules leave no eligible record.
            if (consolidationResult.getEligibleIndexes().cardinality() == 0) {

                templateFail = true;
            }

            // A failed test-mode template makes record 0 the primary record; the best-of-breed
            // engine is not run for the group in this branch.
            if (templateFail && session.templateRules.areTest()) {

                // If rule failure and rule is in testMode then select default zero indexed record is primary record
                if (consolidationResult.getEligibleIndexes().cardinality() == 0) {

                    BitSet primaryIndexes = new BitSet();
                    primaryIndexes.set(0);// Keep the index of the selected primary record
                    consolidationResult.setEligibleIndexes(primaryIndexes);
                }
            } else {

                // Reached when the template found eligible records, or failed with non-test rules;
                // in the latter case the eligible set is empty, so the fallback below is skipped.
                if (session.shouldBuildBestOfBreed) {
                    session.bestOfBreedEngine.processConsolidationRules(session.bestOfBreedRules,
                            grouper.getMostRecentlyFinishedGroup(), consolidationResult);

                    // When the rules leave the result map empty, the best of breed record is
                    // copied from the first eligible record, if there is one.
                    if (consolidationResult.getResultMap().isEmpty()
                            && !consolidationResult.getEligibleIndexes().isEmpty()) {
                        // Copies the lowest eligible record as the best-of-breed record.
                        createBestOfBreed(records, consolidationResult, session.isBacktrackingEnabled);
                    }
                }
            }
        } else {

            // Without a template, record 0 is marked as the primary record before the
            // best-of-breed rules run.
            if (session.shouldBuildBestOfBreed) {
                BitSet primaryIndexes = new BitSet();
                primaryIndexes.set(0);// Keep the index of the selected primary record
                consolidationResult.setEligibleIndexes(primaryIndexes);

                session.bestOfBreedEngine.processConsolidationRules(session.bestOfBreedRules,
                        grouper.getMostRecentlyFinishedGroup(), consolidationResult);

                // No eligibility check is needed here because bit 0 was set above, so
                // createBestOfBreed always finds a record.
                if (consolidationResult.getResultMap().isEmpty()) {
                    createBestOfBreed(records, consolidationResult, session.isBacktrackingEnabled);
                }
                primaryIndexes.clear();
            }

        }

        writeGroupRecords(records, outputPort, mapFactory, consolidationResult, session, allSourceRecordIdsOfBob);
        grouper.finishCurrentGroup();
    }

    private void createBestOfBreed(List records, ConsolidationResult consolidationResult, final boolean isBacktrackingEnabled) {

        // The lowest set bit picks the source record. For example, eligible indexes {2, 4} pick
        // record 2.
        int primaryIndex = consolidationResult.getEligibleIndexes().nextSetBit(0);
        Map bobRec = (Map) records.get(primaryIndex);

        // All fields of the source record are copied, including its QueueCount, and then the
        // record type is overwritten.
        consolidationResult.getResultMap().putAll(bobRec);
        consolidationResult.getResultMap().put("CollectionRecordType", "BestOfBreed");

        if (isBacktrackingEnabled) {
            Set<String> queueCountSet = new HashSet<String>();
            queueCountSet.add(String.valueOf(primaryIndex));
            // Holds the source record's queue count as a string; createMasterRecordSourceIdField
            // later turns it into a backtracking value and removes the key.
            consolidationResult.getResultMap().put("QueueCountOfBobSourceRecord", queueCountSet);
        }

    }

    /**
     * AllSourceRecordsID is added first, so a BestComposite record gets it as well as a
     * Primary/Secondary group's built record.
     */
    private void writeGroupRecords(List records, OutputPort outputPort, DataMapFactory mapFactory,
            ConsolidationResult consolidationResult, Session session, Set<String> allSourceRecordIdsOfBob) {

        // Add the BobSourceRecordIds to the best of breed record, if backtracking is enabled
        createMasterRecordAllSourceIdField(consolidationResult.getResultMap(), allSourceRecordIdsOfBob, session.isBacktrackingEnabled);

        // For the BestComposite type only the best of breed record is written
        if (session.bestOfBreedType == ConsolidationType.BestComposite) {

            // Only the built record is written here; when the result map is empty nothing at all
            // is written for the group.
            if ((session.bestOfBreedType == ConsolidationType.BestComposite) && !consolidationResult.getResultMap().isEmpty()) {
                if (session.isBacktrackingEnabled) {

                    // Maps each row's QueueCount string to its backtracking value, so queue counts
                    // in the result can be turned into record ids.
                    final Map<Object, Object> queueCountAndBacktrackingFieldValues = new HashMap<Object, Object>();
                    for (int i = 0; i < records.size(); i++) {
                        final DataMap record = (DataMap) records.get(i);
                        queueCountAndBacktrackingFieldValues.put(record.get(QUEUE_COUNT), record.get(session.backtrackingFieldName));
                    }

                    createMasterRecordSourceIdField(consolidationResult.getResultMap(), queueCountAndBacktrackingFieldValues,
                            session.isBacktrackingEnabled);
                }

                outputPort.write(mapFactory.create(consolidationResult.getResultMap()));
            }
        }

        // Otherwise every group record is written, marked as Primary or Secondary, followed by the best of breed
        // record if one was built.
        else {

            // Stays -1 when no record is eligible, and then no row is marked.
            int primaryIndex = -1;
            if (consolidationResult.getEligibleIndexes().cardinality() > 0) {
                primaryIndex = consolidationResult.getEligibleIndexes().nextSetBit(0);
            }

            final Map<Object, Object> queueCountAndBacktrackingFieldValues = new HashMap<Object, Object>();

            for (int i = 0; i < records.size(); i++) {
                final DataMap record = (DataMap) records.get(i);
                // When nothing is eligible the rows keep whatever CollectionRecordType they
                // already had.
                if (consolidationResult.getEligibleIndexes().cardinality() > 0) {
                    if (i == primaryIndex) {
                        record.put("CollectionRecordType", "Primary");
                    } else {
                        record.put("CollectionRecordType", "Secondary");
                    }
                }

                // The lookup map is filled only when a best-of-breed record was built, because
                // only that record needs it.
                if (session.isBacktrackingEnabled && !consolidationResult.getResultMap().isEmpty()) {
                    queueCountAndBacktrackingFieldValues.put(record.get(QUEUE_COUNT), record.get(session.backtrackingFieldName));
                }
                // Group rows are written with their QueueCount field still in place.
                outputPort.write(record);
            }

            // The built record is written after all rows of its group.
            if (!consolidationResult.getResultMap().isEmpty()) {

                createMasterRecordSourceIdField(consolidationResult.getResultMap(), queueCountAndBacktrackingFieldValues,
                        session.isBacktrackingEnabled);
                outputPort.write(mapFactory.create(consolidationResult.getResultMap()));
            }
        }
    }

    /**
     * The set becomes a list, so duplicate ids appear once and the order follows HashSet
     * iteration. Nothing is added to an empty result map.
     */
    private void createMasterRecordAllSourceIdField(Map resultMap, Set<String> allSourceRecordIdsOfBob,
            boolean isBacktrackingEnabled) {
        if (isBacktrackingEnabled && (null != resultMap) && !resultMap.isEmpty()) {
            if (null != allSourceRecordIdsOfBob) {
                resultMap.put(ALL_SOURCE_RECORDS_OUTPUT_FIELD, new ArrayList<String>(allSourceRecordIdsOfBob));
            }
        }
    }

    /**
     * Turns queue counts into backtracking values. Example: queue counts {"0", "2"} with the map
     * {"0"→id0, "1"→id1, "2"→id2} give SelectedSourceRecordsID [id0, id2] in any order. A queue
     * count missing from the map adds null. The queue-count key is removed only when its set is
     * non-empty.
     */
    private void createMasterRecordSourceIdField(Map resultMap, final Map<Object, Object> queueCountAndBacktrackingFieldValues,
            boolean isBacktrackingEnabled) {

        if (isBacktrackingEnabled && (null != resultMap)) {

            if (resultMap.containsKey("QueueCountOfBobSourceRecord")) {
                Set<String> queueCountSet = (Set<String>) resultMap.get("QueueCountOfBobSourceRecord");
                if (queueCountSet != null && !queueCountSet.isEmpty()) {
                    Set<String> selectedSourceRecordIdsOfBob = new HashSet<String>(queueCountSet.size());

                    for (String queueCount : queueCountSet) {
                        selectedSourceRecordIdsOfBob.add((String) queueCountAndBacktrackingFieldValues.get(queueCount));
                    }
                    resultMap.put(SELECTED_SOURCE_RECORDS_OUTPUT_FIELD, new ArrayList<String>(selectedSourceRecordIdsOfBob));
                    resultMap.remove("QueueCountOfBobSourceRecord");
                }

            }
        }
    }

    private void addQueueCount(List<Map> recordMaps) {
        int queueCount = 0;
        for (Map recordMap : recordMaps) {
            recordMap.put(QUEUE_COUNT, String.valueOf(queueCount++));
        }
    }

    /**
     * Each row is rebuilt through the factory before it is written.
     */
    private void writeRecordMaps(List<Map> recordMaps, OutputPort outputPort, DataMapFactory mapFactory) {
        for (Map recordMap : recordMaps) {
            outputPort.write(mapFactory.create(recordMap));
        }
    }

    public void setBobRulesRepositoryManagerProvider(BobRulesRepositoryManagerProvider bobRulesRepositoryManagerProvider) {
        this.bobRulesRepositoryManagerProvider = bobRulesRepositoryManagerProvider;
    }

    public void setConsolidationCollectionSettingsProvider(
            ConsolidationCollectionSettingsProvider consolidationCollectionSettingsProvider) {
        this.consolidationCollectionSettingsProvider = consolidationCollectionSettingsProvider;
    }

    /**
     * Per-run state shared by the helper methods; a new instance is created on each execute call.
     */
    private static class Session {
        public boolean shouldBuildTemplateRecord = false;
        public ConsolidationEngine templateEngine = null;
        public ConsolidationRules templateRules = null;
        public ConsolidationType bestOfBreedType = null;
        public boolean shouldBuildBestOfBreed = false;
        public ConsolidationEngine bestOfBreedEngine = null;
        public ConsolidationRules bestOfBreedRules = null;
        public boolean isBacktrackingEnabled;
        public String backtrackingFieldName;
    }
}
