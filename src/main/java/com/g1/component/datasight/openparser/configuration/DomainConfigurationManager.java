package com.g1.component.datasight.openparser.configuration;

import com.g1.component.datasight.openparser.domain.DomainDescriptor;
import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.domain.Domain;

import java.util.Collection;

/**
 * Service for maintaining the contents of the Domains.
 */
public interface DomainConfigurationManager {

    /**
     * Returns the Domains currently defined.
     * 
     * @return the Domains currently defined
     * @throws OpenParserException if any error occurs   
     */
    Collection<Domain> getDomains() throws OpenParserException;


    /**
     * Set the domains. When set to null, the domains are deleted.
     * 
     * @param domains the Domains to be defined
     * @throws OpenParserException if any error occurs   
     */
    void setDomains(Collection<Domain> domains) throws OpenParserException;


    /**
     * Imports the provided domain.
     * 
     * @param xml the xml to use to import
     * @return the imported domain
     * @throws OpenParserException if any error occurs   
     */
    Domain importDomain(String xml) throws OpenParserException;


    /**
     * Exports the domain currently defined.
     * 
     * @param domainID the domain to be exported
     * @return the domain as an xml string
     * @throws OpenParserException if any error occurs   
     */
    String exportDomain(String domainID) throws OpenParserException;

    /**
     * Lists the domain currently defined.
     * 
     * @return A Collection of Domain Descriptors
     * @throws OpenParserException if any error occurs   
     */
    Collection<DomainDescriptor> listDomains() throws OpenParserException;
    
    
    /**
     * Provides a list of available cultures for a specific domain.
     * @param domain The domain for which you need to know the information.
     * @return A list of culture IDs available for the specified domain.
     * @throws OpenParserException if any error occurs
     */
    Collection<String> listCulturesForDomain(String domain) throws OpenParserException;

    /**
     * Get the descriptor for a specific domain. 
     * @param domainID the domain ID to get.
     * @return the DomainDescriptor for that domain.
     * @throws OpenParserException if any error occurs
     */
    public DomainDescriptor getDomainById(String domainID) throws OpenParserException;
}
