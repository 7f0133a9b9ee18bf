package com.g1.component.datasight.candidatefinder.transform;

import com.g1.component.datasight.candidatefinder.transform.index.IndexCandidateFinderConfig;
import com.g1.component.datasight.candidatefinder.transform.jdbc.JdbcCandidateFinderConfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * The "candidate-finder" element of the stage settings XML: its name and type attributes, and the
 * content of an index or a JDBC finder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({IndexCandidateFinderConfig.class, JdbcCandidateFinderConfig.class})
public abstract class CandidateFinderConfigXML {

    // With field access these bind to attributes without getters. XmlSeeAlso lets a context built
    // on this class also bind both subclasses.
    @XmlAttribute
    protected String name;

    @XmlAttribute
    protected String type;
}
