// Host stand-in: a failed dataflow sort.
package com.g1.dcg.stage.sort;

public class SortException extends Exception {

    public SortException(String message) {
        super(message);
    }
}
