package com.g1.component.datasight.parsers.name.util;

import com.g1.component.datasight.parsers.name.NameParser;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Facade that sets the name culture and parses a name in the configured mode.
 */
public final class NameParserFacade implements RecordConstants {

    /**
     * Name parser.
     */
    private NameParser parser;

    /**
     * Flag indicating if conjoined names should be broken.
     */
    private boolean shouldBreakConjoinedNames;

    /**
     * Default culture.
     */
    private String defaultCulture;

    /**
     * Sequence for the ParserRecordID field
     */
    private Sequence sequence;


    /**
     * Constructor for class {@code NameParserFacade}.
     *
     * @param parser                    name parser
     * @param shouldBreakConjoinedNames flag indicating if conjoined names should be broken
     * @param defaultCulture            default culture
     * @param sequence                  sequence for ParserRecordID
     */
    public NameParserFacade(NameParser parser, boolean shouldBreakConjoinedNames, String defaultCulture, Sequence sequence) {
        this.parser = parser;
        this.shouldBreakConjoinedNames = shouldBreakConjoinedNames;
        this.defaultCulture = defaultCulture;
        this.sequence = sequence;
    }

    /**
     * Return name parser.
     *
     * @return name parser
     */
    public NameParser getParser() {
        return parser;
    }

    /**
     * Parse person name.
     *
     * @param inputMap   input map
     * @return List of parsed names maps
     */
    @SuppressWarnings("unchecked")
    public List parseName(Map inputMap) {
        // (re)set the culture using same NameParser instance
        String nameCulture = (String) inputMap.get("GenderDeterminationSource");
        // A missing or blank culture falls back to defaultCulture; for example, "  " becomes
        // defaultCulture.
        if (nameCulture == null) {
            nameCulture = "";
        }
        nameCulture = nameCulture.trim();
        if (nameCulture.length() == 0) {
            nameCulture = defaultCulture;
        }
        // The parser instance is shared between calls, so the culture is set again on every call
        // and is never left from a previous input.
        parser.setNameCulture(nameCulture);

        List parsedMaps;
        // With breaking on, each name gets its own map. With breaking off, the names are flattened
        // into one map wrapped in an unmodifiable single-element list.
        if (shouldBreakConjoinedNames) {
            parsedMaps = NameParserClientUtilities.parseName(parser, inputMap, sequence);
        } else {
            parsedMaps = Collections.singletonList(
                NameParserClientUtilities.parseAndFlattenName(
                    parser, inputMap, sequence));
        }
        return parsedMaps;
    }
}
