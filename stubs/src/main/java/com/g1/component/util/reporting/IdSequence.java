// Host stand-in: the reporting framework's sequence of record ids.
package com.g1.component.util.reporting;

public interface IdSequence {

    String currentId();

    void increment();
}
