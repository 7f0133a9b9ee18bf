package com.g1.component.datasight.openparser.configuration;

import com.g1.component.openparser.culture.Culture;

import java.util.Map;

/**
 * Service for maintaining the contents of the culture.
 */
public interface CultureConfigurationManager {

    /**
     * Get the root culture. Returns null if culture is not set.
     * 
     * @return the root culture
     * 
     * @throws OpenParserConfigurationException if any error occurs
     */
    Culture getCulture() throws OpenParserConfigurationException;

    /**
     * Set the root culture. When set to null, the culture is deleted.
     * 
     * @param culture the root culture to use (may be null)
     * 
     * @throws OpenParserConfigurationException if any error occurs
     */
    void setCulture(Culture culture) throws OpenParserConfigurationException;

    /**
     * Imports the provided culture xml.
     * 
     * @param cultureXML the culture xml to import
     * @return the imported root culture
     * @throws OpenParserConfigurationException if any error occurs
     */
    Culture importCulture(String cultureXML) throws OpenParserConfigurationException;

    /**
     * Exports the culture currently defined.
     * 
     * @return the culture as an xml string
     * @throws OpenParserConfigurationException if any error occurs
     */
    String exportCulture() throws OpenParserConfigurationException;

    /**
     * Gets a list of Culture Ids and Descriptions.
     * 
     * @return the Map of Culture Ids (key) and descriptions (values).
     * @throws OpenParserConfigurationException - occurs if any error
     */
    Map<String, String> getCultureDescriptions() throws OpenParserConfigurationException;
}
