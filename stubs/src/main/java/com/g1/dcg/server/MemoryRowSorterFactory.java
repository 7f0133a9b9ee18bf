// Host stand-in: the dataflow server's sorter, a stable sort in memory by the given columns.
package com.g1.dcg.server;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.sort.RowSorter;
import com.g1.dcg.stage.sort.RowSorterFactory;
import com.g1.dcg.stage.sort.SortColumn;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MemoryRowSorterFactory implements RowSorterFactory {

    public RowSorter create(List<SortColumn> columns) {
        return new MemoryRowSorter(columns);
    }

    /** The cache sizes and compression concern a sort on disk, which this one never does. */
    public RowSorter create(List<SortColumn> columns, int internalCacheSize, int externalCacheSize, boolean useCompressedStream) {
        return new MemoryRowSorter(columns);
    }

    private static class MemoryRowSorter implements RowSorter {

        private final List<DataMap> rows = new ArrayList<DataMap>();
        private final Comparator<DataMap> order;

        MemoryRowSorter(List<SortColumn> columns) {
            Comparator<DataMap> byColumns = (a, b) -> 0;
            for (SortColumn column : columns) {
                Comparator<DataMap> byColumn = Comparator.comparing(
                        row -> row.get(column.getName()) == null ? "" : row.get(column.getName()).toString());
                byColumns = byColumns.thenComparing(column.getOrder() < 0 ? byColumn.reversed() : byColumn);
            }
            order = byColumns;
        }

        public void add(DataMap record) {
            rows.add(record);
        }

        public void sort() {
            rows.sort(order);
        }

        public Iterator getRowIterator() {
            return rows.iterator();
        }
    }
}
