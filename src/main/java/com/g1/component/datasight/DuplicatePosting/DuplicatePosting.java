/*
 * Runs a stage that reads input rows, optionally sorts them by a group field, and splits them into
 * consecutive groups with a SequentialGrouper. Each row is stamped with its position in its group
 * and fed to a ConsolidationEngine. When the grouper signals a break, the engine finishes its
 * rules, the finished group is consolidated and written, and the engine indexes are cleared before
 * the next group starts. Groups of two or more rows get the consolidation result fields on every
 * row, while smaller groups are written unchanged. A Session carries the engine and rule set
 * through the helpers for one execute run.
 */
package com.g1.component.datasight.DuplicatePosting;

import com.g1.component.consolidation.ConsolidationEngine;
import com.g1.component.consolidation.ConsolidationException;
import com.g1.component.consolidation.ConsolidationResult;
import com.g1.component.consolidation.ConsolidationRules;
import com.g1.component.consolidation.collection.ConsolidationGroupCollection;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DuplicatePosting implements Stage {
    private static final Log log = LogFactory.getLog(DuplicatePosting.class);

    private String QUEUE_COUNT="QueueCount";
    private ConsolidationCollectionSettingsProvider consolidationCollectionSettingsProvider;

    /**
     * Per-run holder so each execute call builds its own engine and rules instead of keeping them
     * on the stage instance.
     */
    private static class Session {
        public ConsolidationEngine duplicatePostingEngine = null;
        public ConsolidationRules duplicatePostingRules = null;
    }


    public void setConsolidationCollectionSettingsProvider(ConsolidationCollectionSettingsProvider consolidationCollectionSettingsProvider) {
        this.consolidationCollectionSettingsProvider = consolidationCollectionSettingsProvider;
    }


    public void execute(StageContext context) throws StageException {
        InputPort inputPort = context.getInputPort(0);
        OutputPort outputPort=context.getOutputPort(0);
        DataMapFactory mapFactory = context.getInterface(DataMapFactory.class);
        RowSorterFactory sorterFactory = context.getInterface(RowSorterFactory.class);

        License license = (License) context.getInterface(License.class);
        // License is checked once before any row is read, then charged once per row in the main
        // loop.
        license.check("AEM");

        try {
            // Only the XML text of the context settings is used: it is parsed into a new settings
            // object, so execution works from the parsed state.
            DuplicatePostingSettings contextDupSettings = (DuplicatePostingSettings) context.getSettings();
            String duplicateSettingsXml=contextDupSettings.getSettingXML();
            DuplicatePostingSettings duplicatePostingSettings=new DuplicatePostingSettings();
            duplicatePostingSettings.doInitialize(duplicateSettingsXml);
            String groupField = duplicatePostingSettings.getGroupID();

            //Prepare sort on group ID
            List<SortColumn> sortColumns = new ArrayList<SortColumn>();
            final SortColumn cl = new SortColumn();
            // A missing group field still yields a sort column named with a single space. Sorting
            // is skipped in that case by the condition below.
            if (null == groupField) {
                cl.setName(" ");
            } else {
                cl.setName(groupField);
            }
            cl.setOrder(1);
            cl.setType(0);
            sortColumns.add(cl);

            // Get the iterator. If sort is disabled, we just create an iterator over
            // the input port. If it isn't, however, we need to pull in all the
            // records from the input port in order to sort them, and then return the
            // sorted iterator instead.
            Iterator rowIterator;
            Map row;
            // Sorting needs both the flag and a group field. Otherwise rows stream in arrival
            // order, and the grouper sees them in that order.
            if (duplicatePostingSettings.isSortEnabled() && null != groupField) {
                RowSorter sorter = null;
                // Custom cache sizes and compression are used only when the settings XML contained
                // a sortConfiguration element.
                if (duplicatePostingSettings.isOverrideSortConfiguration()) {
                    sorter = sorterFactory.create(sortColumns,
                            duplicatePostingSettings.getInternalCacheSize(),
                            duplicatePostingSettings.getExternalCacheSize(),
                            duplicatePostingSettings.isUseCompressedStream());
                } else {
                    sorter = sorterFactory.create(sortColumns);
                }

                // Every input row must be in the sorter before sort() runs, so nothing is written
                // until the whole input has been read.
                while ((row = inputPort.read()) != null) {
                    sorter.add((DataMap) row);
                }

                sorter.sort();
                rowIterator = sorter.getRowIterator();
            } else {
                rowIterator = new InputPortIterator(inputPort);
            }



            final Session session = new Session();
            session.duplicatePostingEngine = new ConsolidationEngine(duplicatePostingSettings.getRuleType());
            session.duplicatePostingRules = duplicatePostingSettings.getDuplicatePostingRules();

            final ConsolidationGroupingStrategy groupingStrategy = new ConsolidationGroupingStrategy("DuplicatePosting", groupField);
            // The in-memory limit goes to the grouper once, while the maximum group size is
            // checked again on every row.
            final SequentialGrouper grouper = new SequentialGrouper<>(groupingStrategy, consolidationCollectionSettingsProvider.getInMemoryLimit());

            int index = 0;

            final int maxGroupSize = consolidationCollectionSettingsProvider.getMaxGroupSize();

            // Example: if the grouper reports a break at the third row of A, A, B, the A rows are
            // processed with indexes 0 and 1, and B restarts at index 0.
            while (rowIterator.hasNext()) {
                row=(Map)rowIterator.next();
                license.increment("AEM");
                if (!(grouper.shouldStartNewGroup(row, maxGroupSize))) {
                    processRecord(session, index, row);
                } else {
                    // Order matters: rules are finished before consolidating the closing group,
                    // and indexes are cleared only after it is written, so the new row starts from
                    // empty engine state.
                    finishAllRules(session);
                    consolidate(session, grouper, outputPort,mapFactory);
                    index = 0;
                    cleartAllIndexes(session);
                    //now add the new data map that did not match grouping
                    processRecord(session, index, row);
                    grouper.finishCurrentGroup();
                }
                // Each row is added to the grouper after it is processed, and index then counts
                // rows already in the current group.
                grouper.add(row);
                index++;
            }

            // Flushes the last group, which no later row can close.
            finishAllRules(session);
            consolidate(session, grouper, outputPort,mapFactory);
            cleartAllIndexes(session);
        } catch (SortException | ConsolidationException e) {
            throw new StageException(e);
        }
    }

    private void finishAllRules(final Session session) {
        if (null != session.duplicatePostingEngine) {
            session.duplicatePostingEngine.finishAllRules(session.duplicatePostingRules);
        }
    }

    private void cleartAllIndexes(final Session session) {
        if (null != session.duplicatePostingEngine) {
            session.duplicatePostingEngine.clearAllIndexes(session.duplicatePostingRules);
        }
    }


    /**
     * Writes the row's zero-based position in its group as a string under QueueCount before the
     * engine sees it, e.g. the third row gets "2".
     */
    private void processRecord(final Session session, final int index, final Map dataMap) throws ConsolidationException {
        dataMap.put("QueueCount", String.valueOf(index));
        session.duplicatePostingEngine.processRecord(session.duplicatePostingRules, index, dataMap);
    }


    private void consolidate(
            final Session session,
            final SequentialGrouper grouper,
            final OutputPort outputPort,
            final DataMapFactory mapFactory) throws ConsolidationException {
        final ConsolidationGroupCollection records = grouper.getMostRecentlyFinishedGroup();
        // Groups of zero or one row skip the consolidation rules and return early, so
        // finishCurrentGroup below runs only for groups of two or more.
        if (records.size() <= 1) {
            writeRecordMaps(records.getList(), outputPort, mapFactory);
            return;
        }
        final ConsolidationResult consolidationResult = new ConsolidationResult();
        // The engine fills consolidationResult from the rules applied across every record of the
        // group.
        session.duplicatePostingEngine.processConsolidationRules(session.duplicatePostingRules, records, consolidationResult);
        updateAndWriteRecords(records, outputPort, mapFactory, consolidationResult);
        grouper.finishCurrentGroup();
    }

    /**
     * Numbers the given maps from "0" upward under QueueCount, in list order.
     */
    private void addQueueCount(final List<Map> recordMaps) {
        int queueCount = 0;
        for (final Map recordMap : recordMaps) {
            recordMap.put(QUEUE_COUNT, String.valueOf(queueCount++));
        }
    }
    /**
     * Wraps each plain map in a new DataMap through the factory before writing it.
     */
    private void writeRecordMaps(final List<Map> recordMaps, final OutputPort outputPort, final DataMapFactory mapFactory) {
        for (final Map recordMap : recordMaps) {
            outputPort.write(mapFactory.create(recordMap));
        }
    }



    private void updateAndWriteRecords(final ConsolidationGroupCollection recordMaps, final OutputPort outputPort, final DataMapFactory mapFactory, final ConsolidationResult consolidationResult) {
        final Map resultMap = consolidationResult.getResultMap();
        DataMap record;
        for (int i = 0; i < recordMaps.size(); i++) {
            record = (DataMap) recordMaps.get(i);
            // Every row of the group receives all entries of the same result map before being
            // written as is.
            record.putAll(resultMap);
            outputPort.write(record);
        }
    }

}
