package com.g1.component.datasight.matcher.xml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Reads and writes a number attribute of the rule XML; a blank attribute is no value.
 */
public class DoubleAdapter extends XmlAdapter<String, Double> {

    @Override
    public Double unmarshal(String v) throws Exception {
        // Surrounding spaces are trimmed; text that is not a number, such as "1,5", throws
        // NumberFormatException.
        return v == null || v.trim().isEmpty() ? null : Double.valueOf(v.trim());
    }

    @Override
    public String marshal(Double v) throws Exception {
        return v == null ? null : v.toString();
    }
}
