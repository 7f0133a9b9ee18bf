package com.g1.component.datasight.matcher.xml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Reads and writes an id attribute of the rule XML; a blank attribute is no value.
 */
public class IntegerAdapter extends XmlAdapter<String, Integer> {

    @Override
    public Integer unmarshal(String v) throws Exception {
        // Trimmed first because Integer.valueOf rejects spaces; "2.0" or a number outside int
        // range throws NumberFormatException.
        return v == null || v.trim().isEmpty() ? null : Integer.valueOf(v.trim());
    }

    @Override
    public String marshal(Integer v) throws Exception {
        return v == null ? null : v.toString();
    }
}
