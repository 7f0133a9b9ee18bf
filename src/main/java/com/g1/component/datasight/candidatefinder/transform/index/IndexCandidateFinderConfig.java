/*
 * Holds a search index candidate finder's name, type and search settings for JAXB output. The
 * settings are kept as marshalled XML text rather than as nested elements. The constructor fills
 * the inherited name and type after it marshals the settings.
 */
package com.g1.component.datasight.candidatefinder.transform.index;

import com.g1.component.datasight.candidatefinder.transform.CandidateFinderConfigXML;
import com.pb.spectrum.component.index.search.configuration.SearchConfiguration;

import java.io.StringWriter;
import java.io.Writer;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "IndexCandidateFinderConfig", propOrder = {
})
@XmlRootElement(name = "candidate-finder")
@XmlAccessorType(XmlAccessType.FIELD)

public class IndexCandidateFinderConfig extends CandidateFinderConfigXML {

    // Written as text content, so the markup in this string is escaped rather than nested.
    private String indexSearchConfiguration;


    public IndexCandidateFinderConfig() {

    }

    public IndexCandidateFinderConfig(SearchConfiguration searchConfiguration,String name,String type)
    {
               this.indexSearchConfiguration=getIndexSearchConfigurationAsStringXML(searchConfiguration);
               this.name=name;
               this.type=type;
    }

    // Marshals through a StringWriter with JAXB's static helper, which reports any failure as a
    // runtime DataBindingException.
    private String getIndexSearchConfigurationAsStringXML(SearchConfiguration searchConfiguration)
    {
        Writer writer = new StringWriter();
        JAXB.marshal(searchConfiguration, writer);
        return writer.toString();
    }
}
