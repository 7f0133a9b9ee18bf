package com.pb.spectrum.standardization.tablelookup.dynamicrules;

import com.pb.spectrum.standardization.tablelookup.TableLookupException;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads table lookup rules from their JSON form (see {@link TableLookupConfiguration}).
 */
public class TableLookupConfigurationFactory {

    /**
     * Shared by every call and never reconfigured after creation.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * @param json the rules as JSON
     * @return the rules
     * @throws TableLookupException the text is not JSON of that form
     */
    public TableLookupConfiguration tableLookupConfigurationFronJson(String json) throws TableLookupException {
        try {
            // By Jackson's default, a property these classes lack fails the read.
            return MAPPER.readValue(json, TableLookupConfiguration.class);
        } catch (IOException e) {
            throw new TableLookupException("Invalid lookup rules: " + e.getMessage(), e);
        }
    }
}
