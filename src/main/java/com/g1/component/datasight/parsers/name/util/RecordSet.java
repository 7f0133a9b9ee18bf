/*
 * String table addressed by row number and column name, grown by addRecord.
 */
package com.g1.component.datasight.parsers.name.util;

public interface RecordSet {

    public void addRecord();

    public void set(int row,String column, String value);

    public String get(int row,String column);
}
