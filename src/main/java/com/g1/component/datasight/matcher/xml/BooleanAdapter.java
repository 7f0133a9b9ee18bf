/*
 * Converts XML flags: reading ignores case, so "TRUE" and "True" give true and anything else gives
 * false; writing capitalises, giving "True" or "False".
 */
package com.g1.component.datasight.matcher.xml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class BooleanAdapter extends XmlAdapter<String, Boolean> {

    @Override
    public Boolean unmarshal(String v) throws Exception {
        return Boolean.parseBoolean(v.toLowerCase());
    }

    @Override
    public String marshal(Boolean v) throws Exception {
        if (v != null) {
            String s = v.toString();
            return s.substring(0, 1).toUpperCase() + s.substring(1);
        }
        else {
            return null;
        }
    }

}
