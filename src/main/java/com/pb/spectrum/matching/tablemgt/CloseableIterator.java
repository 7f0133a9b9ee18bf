package com.pb.spectrum.matching.tablemgt;

import java.io.Closeable;
import java.io.IOException;

/**
 * An iterator over table data that holds resources until it is closed.
 *
 * @param <T> the element type
 */
public interface CloseableIterator<T> extends Closeable {

    /**
     * @return true if another element follows
     */
    boolean hasNext();

    /**
     * @return the next element, or null at the end (never throws at the end)
     */
    T next();

    /**
     * Call this even when iteration stops early, so held resources are released.
     */
    @Override
    void close() throws IOException;
}
