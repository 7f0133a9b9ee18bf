/*
 * Runs the filter stage over a record stream: rows are optionally sorted by the group field, cut
 * into groups, and only each group's surviving records are written to the output port. execute
 * drives the loop and feeds every row through processRecord, which tags it with its position in
 * the group before the ConsolidationEngine sees it. When a new group starts, execute finishes the
 * rules, calls consolidate on the finished group and clears the engine indexes, and only then
 * processes the new row. Per-run state lives in a Session built once in execute and passed to each
 * helper, and the settings provider must be set before execute runs.
 */
package com.g1.component.datasight.filter;

import com.g1.component.consolidation.ConsolidationEngine;
import com.g1.component.consolidation.ConsolidationException;
import com.g1.component.consolidation.ConsolidationResult;
import com.g1.component.consolidation.ConsolidationRules;
import com.g1.component.consolidation.api.settings.ConsolidationType;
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
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Filter implements Stage {
    private static final Log log = LogFactory.getLog(Filter.class);

    /**
     * Consolidation collection settings.
     */
    private ConsolidationCollectionSettingsProvider consolidationCollectionSettingsProvider;

    public void setConsolidationCollectionSettingsProvider(ConsolidationCollectionSettingsProvider consolidationCollectionSettingsProvider) {
        this.consolidationCollectionSettingsProvider = consolidationCollectionSettingsProvider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute(StageContext context) throws StageException {
        InputPort in = context.getInputPort(0);
        OutputPort out = context.getOutputPort(0);          
        DataMapFactory mapFactory = context.getInterface(DataMapFactory.class);
        RowSorterFactory sorterFactory = context.getInterface(RowSorterFactory.class);

        License license = (License)context.getInterface(License.class);
        // The license is checked once before any input is read and is then incremented once for
        // each row in the main loop.
        license.check("AEM");
     
        try
        {            
            // The context settings only supply their XML, which is parsed again into a fresh
            // FilterSettings; parse errors are not raised here, because doInitialize returns them
            // in its ValidationResults, and any field not yet parsed keeps its default.
            FilterSettings contextFilterSettings = (FilterSettings)context.getSettings();
            String filterSettingsXML = contextFilterSettings.getSettingXML();

            FilterSettings filterSettings = new FilterSettings();
            filterSettings.doInitialize(filterSettingsXML);                  
                    
            String groupField = filterSettings.getGroupID();
            List<SortColumn> sortColumns = new ArrayList<SortColumn>();
            SortColumn groupColumn = new SortColumn();
            // With no group field the column gets a single-space name; the sorter below is only
            // created when groupField is non-null, so that name is never sorted on.
            if (groupField == null)
                groupColumn.setName(" ");
            else
                groupColumn.setName(groupField);
            groupColumn.setOrder(1);
            groupColumn.setType(0);
            sortColumns.add(groupColumn);               
    
            Iterator rowIterator;
            // Sorting needs both the enabled flag and a group field, and it reads the whole input
            // into the sorter before any row is processed; otherwise rows stream straight from the
            // input port in arrival order.
            if (filterSettings.isSortEnabled() && groupField != null)
            {         
                RowSorter sorter;
                // Cache sizes and compression are passed only when a sortConfiguration element was
                // present; otherwise only the sort columns are given.
                if (filterSettings.isOverrideSortConfiguration())
                {
                    sorter = sorterFactory.create(sortColumns, filterSettings.getInternalCacheSize(),
                            filterSettings.getExternalCacheSize(),
                            filterSettings.isUseCompressedStream());
                }
                else
                {
                    sorter = sorterFactory.create(sortColumns);
                }
    
                Map row;
                while ((row = in.read()) != null) {
                    sorter.add((DataMap) row);
                }
                sorter.sort();
                rowIterator = sorter.getRowIterator();
            }
            else
            {
                rowIterator = new InputPortIterator(in);
            }
    
            // initial state
            Session session = new Session();
            session.filterType = filterSettings.getRuleType();
            // initialize to the giving count value
            session.filterEngine = new ConsolidationEngine(session.filterType, filterSettings.getCount());
            session.filterRules = filterSettings.getFilterRules();
            // The count reaches the engine as a string and is parsed here as an int; a non-numeric
            // count throws NumberFormatException, which is not wrapped in StageException.
            session.filterCount = Integer.parseInt(filterSettings.getCount());
    
            // create a sequential grouper for the specified group field
            ConsolidationGroupingStrategy groupingStrategy =
                    new ConsolidationGroupingStrategy("Filter", groupField);
            SequentialGrouper<Map> grouper = new SequentialGrouper<Map>(groupingStrategy,
                    consolidationCollectionSettingsProvider.getInMemoryLimit());
            // Both grouper limits come from the provider, so it must be set before execute or
            // these calls fail.
            final int maxGroupSize = consolidationCollectionSettingsProvider.getMaxGroupSize();
    
            // the index of the current record in the group
            // the grouping order should be the read order from the file so we can retain a running number
            int index = 0;
            while (rowIterator.hasNext())
            {
                Map row = (Map) rowIterator.next();
                license.increment("AEM");
                // The order on a boundary matters: the old group is finished and consolidated
                // before the index and engine indexes are reset, so that the new row is processed
                // as index 0 of a clean group. Only after that is finishCurrentGroup called and
                // the row added.
                if (grouper.shouldStartNewGroup(row, maxGroupSize)) {
                    finishAllRules(session);
    
                    // write out any surviving records from the previous group
                    consolidate(session, grouper, out, mapFactory);
    
                    index = 0;
                    clearAllIndexes(session);
    
                    processRecord(session, index, row);
    
                    // the previous group has completed
                    grouper.finishCurrentGroup();
                } else {
                    processRecord(session, index, row);
                }
    
                // this adds the record to the grouper in case we need to flush it
                grouper.add(row);
                // The index advances after the row is added, so the rows of a group get QueueCount
                // 0, 1, 2 and so on in read order.
                ++index;
            }
    
            // The last group has no following row to trigger a boundary, so it gets the same
            // finish, consolidate and clear steps here.
            finishAllRules(session);
    
            // write out any surviving records from the final group
            consolidate(session, grouper, out, mapFactory);
            clearAllIndexes(session);
        }
        catch (SortException | ConsolidationException e)
        {
            // Sort and consolidation failures surface to the caller as StageException.
            throw new StageException(e);
        }
    }
    
    private void finishAllRules(Session session)
    {
        // execute always creates the engine before the loop; this check only guards calls made on
        // a Session without one.
        if (session.filterEngine != null)
            session.filterEngine.finishAllRules(session.filterRules);
    }

    // this cleans up the rules index on each consolidation engine
    private void clearAllIndexes(Session session) {
        if (session.filterEngine != null)
            session.filterEngine.clearAllIndexes(session.filterRules);
    }

    /**
     * QueueCount is written into the row map itself, so the engine and any later reader of this
     * map see the row's position; the third row of a group, for example, gets "2".
     */
    private void processRecord(Session session, int index, Map dataMap) throws ConsolidationException
    {
        dataMap.put("QueueCount", String.valueOf(index));

        session.filterEngine.processRecord(session.filterRules, index, dataMap);
    }
    
    /**
     * Chooses the survivors of the most recently finished group in one of four ways: small groups
     * pass through, a count above 1 keeps a prefix, Survivor keeps the first record, and any
     * parsed test expression hands the group to the engine.
     */
    private void consolidate(Session session, SequentialGrouper grouper, OutputPort out, DataMapFactory mapFactory) throws ConsolidationException
    {
        ConsolidationGroupCollection records = grouper.getMostRecentlyFinishedGroup();

        // Groups of zero or one record skip the engine and are written as they are; this path
        // returns before the finishCurrentGroup call at the end of the method.
        if  (records.size() <= 1)
        {
            // group has a single record, no need to call engine
            writeRecordMaps(records, 0, records.size(), out, mapFactory);
            return;
        }
        else
        {
            ConsolidationResult consolidationResult = new ConsolidationResult();
            
            // The two shortcuts apply only when no test expression was parsed. With count 3, a
            // group of 5 writes records 0, 1 and 2, and a group of 2 writes both. With a count of
            // 0 or 1, Survivor writes only record 0, and any other type goes to the engine.
            if (session.filterCount > 1 && !session.filterRules.areTest()) {
                // this filter was designated to output x number of records instead of conditionals so we just output
                // the first x records.
                writeRecordMaps(records, 0, Math.min(session.filterCount, records.size()), out, mapFactory);
            } else if (session.filterType == ConsolidationType.Survivor && !session.filterRules.areTest()) {
                // this is just a skim the first record and leave the rest
                writeRecordMaps(records, 0, Math.min(1, records.size()), out, mapFactory);
            } else {
            	// Run the engine, it will select the surviving duplicates
                session.filterEngine.processConsolidationRules(session.filterRules, records, consolidationResult);
                // Output survivors
                BitSet eligibleIndexes = consolidationResult.getEligibleIndexes();
                // Each set bit is an index into the group, and nextSetBit walks them in ascending
                // order, so the survivors keep their group order.
                for (int i = eligibleIndexes.nextSetBit(0); i != -1; i = eligibleIndexes.nextSetBit(i+1))
                {
                    DataMap dataMap = (DataMap)records.get(i);
                    out.write(dataMap);
                }            	
            }
        }
        grouper.finishCurrentGroup();
    }
    
    /**
     * Numbers the maps 0, 1, 2 in list order, the same QueueCount values that processRecord
     * assigns inside a group.
     */
    private void addQueueCount(List<Map> recordMaps)
    {
        int base = 0;
        for (Map recordMap : recordMaps)
        {
            recordMap.put("QueueCount", String.valueOf(base++));
        }
    }

    /**
     * Writes only the map that mapFactory.create builds from the first record, and writes nothing
     * for an empty list.
     */
    private void writeFirstRecordMap(List<Map> recordMaps, OutputPort out, DataMapFactory mapFactory)
    {
        if (!recordMaps.isEmpty())
        {
            out.write(mapFactory.create(recordMaps.get(0)));
        }
    }

    /**
     * Each record goes through mapFactory.create before it is written, in list order.
     */
    private void writeRecordMaps(List<Map> recordMaps, OutputPort out, DataMapFactory mapFactory)
    {
        for (Map recordMap : recordMaps)
        {
            out.write(mapFactory.create(recordMap));
        }
    }
    /**
     * Writes the records from firstIndex (inclusive) to lastIndex (exclusive) of the group to the output port.
     */
    private void writeRecordMaps(ConsolidationGroupCollection recordMaps, int firstIndex, int lastIndex, OutputPort out, DataMapFactory mapFactory)
    {        for (int index = firstIndex; index < lastIndex; index++)
        {
        	// Unlike the List overloads, records of a group are written as they are, without
        	// passing through mapFactory.
        	DataMap recordMap = (DataMap) recordMaps.get(index);
            out.write(recordMap);
        }
    }

    /**
     * Holds the engine, rules, type and numeric count for one execute call, so the helpers share
     * them without instance fields.
     */
    private static class Session
    {
        public ConsolidationEngine filterEngine = null;
        public ConsolidationRules filterRules = null;
        public ConsolidationType filterType = null;
        public int filterCount = 0;
    }
}
