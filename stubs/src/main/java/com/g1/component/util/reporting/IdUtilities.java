// Host stand-in: the reporting framework's id sequences.
package com.g1.component.util.reporting;

public final class IdUtilities {

    private IdUtilities() {
    }

    /** A sequence whose ids count "1", "2", "3", ... */
    public static IdSequence createBasicIdSequence() {
        return new IdSequence() {
            private long id = 1;

            @Override
            public String currentId() {
                return String.valueOf(id);
            }

            @Override
            public void increment() {
                id++;
            }
        };
    }
}
