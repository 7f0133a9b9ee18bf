// Host stand-in: the dataflow server's record sorter.
package com.g1.dcg.stage.sort;

import com.g1.dcg.stage.DataMap;

import java.util.Iterator;

public interface RowSorter {

    void add(DataMap record) throws SortException;

    void sort() throws SortException;

    Iterator getRowIterator();
}
