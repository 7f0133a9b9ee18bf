/*
 * Adds to the JAXB-bound matcher configuration an OutputUniqueCandidates flag, which
 * BooleanAdapter converts from XML.
 */
package com.g1.component.datasight.matcher.transactional;

import com.g1.component.datasight.matcher.xml.BooleanAdapter;
import com.g1.component.datasight.matcher.xml.MatcherConfiguration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
public class TransactionalMatcherConfiguration extends MatcherConfiguration {

    @XmlElement(name="OutputUniqueCandidates")
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    private Boolean outputUniqueCandidates = true;

    public Boolean isOutputUniqueCandidates() {
        return outputUniqueCandidates;
    }

}
