/*
 * JAXB-mapped matching algorithm entry: name and weight are attributes, and options is a map
 * converted by OptionsAdapter. equals treats missing and empty options alike, then compares name,
 * option entries and weight.
 */
package com.g1.component.datasight.matcher.xml;

import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
public class Algorithm {
    @XmlAttribute
    private String name;
    @XmlAttribute
    @XmlJavaTypeAdapter(DoubleAdapter.class)
    private Double weight = 0.0;
    @XmlElement(name = "options")
    @XmlJavaTypeAdapter(OptionsAdapter.class)
    private HashMap<String, String> options;
    
    public String getName() {
        return name;
    }
    public Double getWeight() {
        return weight;
    }
    public HashMap<String, String> getOptions() {
        return options;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setOptions(HashMap<String, String> options) {
        this.options = options;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Algorithm)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        Algorithm copy = (Algorithm) obj;

        // StringUtils.equals is null-safe, so two null names count as equal.
        if (!StringUtils.equals(this.getName(), copy.getName())) {
            return false;
        }

        // missing or empty options differ from non-empty options
        if (((this.getOptions() == null || this.getOptions().isEmpty())
                && (copy.getOptions() != null && copy.getOptions().size() > 0))
                    || ((copy.getOptions() == null || copy.getOptions().isEmpty())
                        && (this.getOptions() != null && this.getOptions().size() > 0))) {
            return false;
        }
        else {
            // From here on, null and empty options are interchangeable: for example, null against
            // an empty map skips every size, equality and key check below and falls through to the
            // weight.
            if (this.getOptions() != null && copy.getOptions() != null
                    && this.getOptions().size() != copy.getOptions().size()) {
                return false;
            }
            else {
                if (this.getOptions() != null && copy.getOptions() != null
                        && !this.getOptions().equals(copy.getOptions())) {
                    return false;
                }
                else {
                    // Rechecks each key of this map in the other; a key mapped to null counts as
                    // absent, so it makes the result false even when both maps hold that null.
                    if (this.getOptions() != null) {
                        for (String key : this.getOptions().keySet()) {
                            if (copy.getOptions().get(key) != null) {
                                if (!copy.getOptions().get(key).equals(this.getOptions().get(key))) {
                                    return false;
                                }
                            }
                            else {
                                return false;
                            }
                        }
                    }

                    // Double.compare is used rather than ==, so 0.0 and -0.0 differ here and two
                    // NaN weights are equal.
                    if (Double.compare(this.getWeight(), copy.getWeight()) != 0) {
                        return false;
                    }

                    return true;
                }
            }
        }
    }

}
