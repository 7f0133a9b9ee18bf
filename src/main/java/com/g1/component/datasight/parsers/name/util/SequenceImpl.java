/*
 * Counter that returns its current number as a string and then increments; the default start of 1
 * gives "1", "2", "3".
 */
package com.g1.component.datasight.parsers.name.util;

public class SequenceImpl implements Sequence{

    private int seqNum;

    public SequenceImpl() {
        this(1);
    }

    public SequenceImpl(int startNum) {
        seqNum=startNum;
    }

    public String nextValue(){
        return String.valueOf(seqNum++);
    }
}
