/*
 * Copies each rule of a TableLookupConfiguration, in order and field by field, into a
 * TableLookupRule for TableLookupEngine. Values are not checked or defaulted here.
 */
package com.pb.spectrum.standardization.tablelookup.dynamicrules;

import com.pb.spectrum.standardization.tablelookup.TableLookupRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns table lookup rules read from JSON into the rules the engine applies.
 */
public class StandardizationJsonRuleConvertor {

    public List<TableLookupRule> standardizationRulesFromLookupConfig(TableLookupConfiguration configuration) {
        List<TableLookupRule> rules = new ArrayList<TableLookupRule>();
        // An empty rules list gives an empty result.
        for (TableLookupConfiguration.Rule json : configuration.getRules()) {
            TableLookupRule rule = new TableLookupRule();
            rule.setSourceField(json.getSourceField());
            rule.setDestinationField(json.getDestinationField());
            // The JSON property is named table; it becomes the name the engine asks the library
            // for.
            rule.setTableName(json.getTable());
            rule.setTokenize(json.getTokenize());
            rule.setMultiTermLookups(json.getMultiTermLookups());
            rule.setAction(json.getAction());
            // Blank or null strings are passed on as they are: the engine treats a blank action as
            // Standardize and a blank destination as the source field.
            rule.setDefaultValue(json.getDefaultValue());
            rules.add(rule);
        }
        return rules;
    }
}
