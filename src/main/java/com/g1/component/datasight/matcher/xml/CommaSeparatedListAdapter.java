/*
 * Maps comma-separated text to a string list and back, with no trimming.
 */
package com.g1.component.datasight.matcher.xml;

import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class CommaSeparatedListAdapter extends XmlAdapter<String, List<String>> {
    public static final String SEPARATOR = ",";

    @Override
    public List<String> unmarshal(String v) throws Exception {
        String[] strings = null;

        if (v == null) {
            strings = new String[0];
        }
        else {
            // String.split drops trailing empties, so "a,b," gives [a, b], while "a, b" keeps " b"
            // with its space.
            strings = v.split(SEPARATOR);
        }

        return Arrays.asList(strings);
    }

    @Override
    public String marshal(List<String> v) throws Exception {

        // A null or empty list gives null, so no value is written.
        if(v != null && v.size() > 0) {
            return String.join(SEPARATOR, v);
        }else{
            return null;
        }
    }
}
