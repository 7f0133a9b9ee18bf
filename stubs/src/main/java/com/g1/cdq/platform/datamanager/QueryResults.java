// Host stand-in: the rows a named query returns, read one at a time.
package com.g1.cdq.platform.datamanager;

public interface QueryResults {

    /** Moves to the next row; false when there is none. */
    boolean nextResult();

    Object getValue(String column);
}
