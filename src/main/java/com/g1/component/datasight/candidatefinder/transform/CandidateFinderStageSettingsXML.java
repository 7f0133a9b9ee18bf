/*
 * Builds a JAXB tree rooted at CandidateFinderStageSettings from an in-memory candidate finder
 * configuration. The two-argument constructor picks a branch by the configuration's type. A search
 * index configuration becomes an IndexCandidateFinderConfig holding its search settings as XML
 * text. Any other type becomes a JdbcCandidateFinderConfig built from the helper-made row mappings
 * and fields plus the given connection name. The single element reference then holds whichever
 * subclass was built.
 */
package com.g1.component.datasight.candidatefinder.transform;

import com.g1.component.candidatefinder.CandidateFinderConfig;
import com.g1.component.candidatefinder.index.IndexSearchConfiguration;
import com.g1.component.candidatefinder.jdbc.FieldType;
import com.g1.component.candidatefinder.jdbc.JdbcCandidateFinderConfigImpl;
import com.g1.component.datasight.candidatefinder.transform.index.IndexCandidateFinderConfig;
import com.g1.component.datasight.candidatefinder.transform.jdbc.Fields;
import com.g1.component.datasight.candidatefinder.transform.jdbc.JdbcCandidateFinderConfig;
import com.g1.component.datasight.candidatefinder.transform.jdbc.RowMappings;
import com.pb.spectrum.component.index.search.configuration.SearchConfiguration;

import java.util.stream.IntStream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CandidateFinderStageSettings")
@XmlType(name = "", propOrder = {
        "candidateFinderConfigXML"
})
public  class CandidateFinderStageSettingsXML {

    // Written as an attribute of the root element on every instance, including instances made by
    // the no-argument constructor.
    @XmlAttribute
    private String xmlns = "http://vendor.example/cdq/schema/candidatefinder-settings.xsd";


    // The element name comes from the subclass's own root element annotation, so either subclass
    // can fill this slot.
    @XmlElementRef
    protected CandidateFinderConfigXML candidateFinderConfigXML;

    // Leaves the config null; JAXB uses this constructor when unmarshalling.
    public CandidateFinderStageSettingsXML() {}

    // Any type other than "searchindex" (in any case, as the reader takes it) is treated as JDBC.
    public CandidateFinderStageSettingsXML(CandidateFinderConfig candidateFinderConfig, String connectionName)
    {
        if(candidateFinderConfig.getType().equalsIgnoreCase("searchindex"))
        {
            // Throws ClassCastException unless a searchindex-typed configuration is an
            // IndexSearchConfiguration.
            IndexSearchConfiguration indexSearchConfiguration =(IndexSearchConfiguration)candidateFinderConfig;
            SearchConfiguration searchConfiguration=indexSearchConfiguration.getSearchConfiguration();
            candidateFinderConfigXML=new IndexCandidateFinderConfig(searchConfiguration,indexSearchConfiguration.getName(),indexSearchConfiguration.getType());

        }
        else
        {
            // Likewise throws unless the configuration is a JdbcCandidateFinderConfigImpl.
            JdbcCandidateFinderConfigImpl jdbcCandidateFinderConfig=(JdbcCandidateFinderConfigImpl)candidateFinderConfig;
            RowMappings rowMappings = getRowMappings(jdbcCandidateFinderConfig);
            Fields fields = getFields(jdbcCandidateFinderConfig);

            // The one query string fills both the display query slot and the query slot.
            candidateFinderConfigXML = new JdbcCandidateFinderConfig(
                    jdbcCandidateFinderConfig.getName(),
                    jdbcCandidateFinderConfig.getType(),
                    connectionName,
                    jdbcCandidateFinderConfig.getQuery(),
                    jdbcCandidateFinderConfig.getQuery(),
                    fields,
                    rowMappings
            );

        }
    }

    // Copies mappings in index order, pairing the row column and query field at each index. A
    // count of 2 adds index 0 then index 1, and a count of 0 gives an empty list.
    private RowMappings getRowMappings(JdbcCandidateFinderConfigImpl jdbcCandidateFinderConfig) {
        RowMappings rowMappings = new RowMappings();

        IntStream.range(0,jdbcCandidateFinderConfig.getRowMappingCount())
                .mapToObj(i->new RowMappings.Mapping(jdbcCandidateFinderConfig.getMappedRowColumn(i),jdbcCandidateFinderConfig.getMappedQueryField(i)))
                .forEach(rowMappings::addMapping);

        return rowMappings;
    }

    // Turns each map entry into a Field named by its key, with the entry's type name and list
    // flag; the order follows the map's own iteration order.
    private Fields getFields(JdbcCandidateFinderConfigImpl jdbcCandidateFinderConfig) {
        Fields fields = new Fields();

        jdbcCandidateFinderConfig.getFieldTypeMap().forEach(
                (key,value) -> fields.addField(new Fields.Field(key,value.getType(),value.isList()))
        );

        return fields;
    }
}
