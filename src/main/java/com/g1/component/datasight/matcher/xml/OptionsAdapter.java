/*
 * Converts between a map of option names to string values and its XML form for JAXB, a list of
 * option elements with name and value attributes. unmarshal builds the map from the list, and
 * marshal builds the list from the map.
 */
package com.g1.component.datasight.matcher.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Used to serialize matcher algorithm options.
 * Note that only string values are supported.
 */
public class OptionsAdapter extends XmlAdapter<OptionsAdapter.Options, HashMap<String, String>> {
    @Override
    public HashMap<String, String> unmarshal(Options v) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        // A repeated option name keeps the value of its last occurrence.
        for (Option option : v.options) {
            map.put(option.name, option.value);
        }
        return map;
    }

    @Override
    public Options marshal(HashMap<String, String> v) throws Exception {
        // A null map marshals to null.
        if (v != null) {
            Options options = new Options();
            // Element order follows the HashMap iteration order, not the order in which the
            // options were read.
            v.forEach((key, val) -> {
                Option option = new Option();
                option.name = key;
                option.value = val;
                options.options.add(option);
            });
            return options;
        } else {
            return null;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Option {
        @XmlAttribute
        public String name;
        @XmlAttribute
        public String value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Options {
        @XmlElement(name = "option")
        public List<Option> options = new ArrayList<>();
    }
}
