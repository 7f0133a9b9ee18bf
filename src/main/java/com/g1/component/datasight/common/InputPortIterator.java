/*
 * Adapts an input port to an Iterator of row maps, which ends when read returns null.
 */
package com.g1.component.datasight.common;

import com.g1.dcg.stage.InputPort;

import java.util.Iterator;
import java.util.Map;

public class InputPortIterator implements Iterator<Map> {

    private InputPort inputPort;
    private Map nextRow = null;

    public InputPortIterator(InputPort inputPort) {
        this.inputPort = inputPort;
    }

    /**
     * Each call reads and uses up one row, so call it once before each next; next only returns the
     * row that was last read.
     */
    @Override
    public boolean hasNext() {
        nextRow = inputPort.read();
        return (nextRow != null);
    }

    @Override
    public Map next() {
        return nextRow;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove() is unsupported");
    }
}
