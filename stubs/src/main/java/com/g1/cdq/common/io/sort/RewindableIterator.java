// Host stand-in: the platform's iterator that can return to a marked row.
package com.g1.cdq.common.io.sort;

import java.util.Iterator;

public interface RewindableIterator extends Iterator {

    void mark();

    void rewind();

    void close();
}
