// Host stand-in: makes the dataflow server's record sorters.
package com.g1.dcg.stage.sort;

import java.util.List;

public interface RowSorterFactory {

    RowSorter create(List<SortColumn> columns);

    RowSorter create(List<SortColumn> columns, int internalCacheSize, int externalCacheSize, boolean useCompressedStream);
}
