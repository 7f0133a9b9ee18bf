/*
 * Adapts an InputPort to an Iterator of row maps and reports each row to the observers as it is
 * read.
 */
package com.g1.component.datasight.matcher.interflow;

import com.g1.dcg.stage.InputPort;

import java.util.Iterator;
import java.util.Map;

public class InputPortRowMapIterator implements Iterator {

    private InputPort inputPort;
    private Map nextRow = null;
    private InterflowMatchObserverList observers;

    public InputPortRowMapIterator(InputPort inputPort, InterflowMatchObserverList observers) {
        this.inputPort = inputPort;
        this.observers = observers;
    }

    @Override
    public boolean hasNext() {
        // Each call reads a row, so hasNext must be called exactly once before each next; null
        // from read ends the iteration.
        nextRow = inputPort.read();
        if (nextRow != null) {
            // The observers number each input record as it is read, as when the ports are sorted.
            observers.notifyInputRecordReceived(nextRow);
        }
        return nextRow != null;
    }

    @Override
    public Map next() {
        // Returns the row fetched by the last hasNext without reading; before any hasNext it is
        // null.
        return nextRow;
    }

    public void close() {
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove() is unsupported");
    }
}
