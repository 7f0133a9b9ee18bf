/*
 * Supplies a new string value on each nextValue call.
 */
package com.g1.component.datasight.parsers.name.util;

public interface Sequence {

    public String nextValue();
}
