package com.g1.component.datasight.parsers.name.util;

import com.g1.component.datasight.parsers.name.NameParser;
import com.g1.component.datasight.parsers.name.NameRecordStorer;

import java.util.List;
import java.util.Map;

/**
 * Helper methods for parsing names held in maps.
 */
public final class NameParserClientUtilities implements RecordConstants {

    /**
     * Default name score.
     */
    private static final String DEFAULT_NAME_SCORE = "0";


    /**
     * Default constructor for class {@code NameParserClientUtilities}.
     */
    private NameParserClientUtilities() {
    }

    /**
     * This method is intended to be used by clients who wish to parse names
     * using a full/CR-friendly mode, which basically means that the name will
     * be able to perform conjoined name resolution and name flattening (e.g.
     * specify a name like 'Mr. and Mrs.' OR 'Dr. Feelgood M.D.') and get
     * a pure CR-friendly result back. This method will NOT honor additional
     * formats and fields.
     *
     * Name parser component can parse multiple names. For example, a data below
     * is multiple names
     * {@code
     *
     * Ms. Joanna Doe OR Jason Doe Ph.D. and Esq.
     * Ms. Joanna Doe AND Jason Doe Ph.D. and Esq.
     * Joanna Doe AND Mr. Jason Doe Ph.D.
     * Ms. Joanna Doe OR Doe Ph.D.
     * James Joseph Doe and Jane Doe
     * }
     *
     * @param parser   The name parser.
     * @param inputMap A map containing the name to be parsed.
     * @param sequence A Sequence whose <code>nextValue()</code> return value
     *  will be stored in the input map's "ParserRecordID" field.
     * @return A list of parsed names.
     */
    public static List parseName(NameParser parser, Map inputMap, Sequence sequence) {
        // The input map is changed before cloning, so every parsed record carries this same
        // ParserRecordID.
        inputMap.put("ParserRecordID", sequence.nextValue());

        MapBasedRecordSet recordSet = new MapBasedRecordSet(inputMap);

        NameRecordStorer recordStorer = new NameRecordStorerImpl(recordSet);

        parser.parseData((String) inputMap.get("Name"), recordStorer);

        List records = recordSet.getRecords();
        if (records.isEmpty()) {
            // When the parser stores no record, the input map itself is returned with score "0",
            // so the list is never empty.
            inputMap.put("NameScore", DEFAULT_NAME_SCORE);
            // This adds the input map to the record set's own list.
            records.add(inputMap);
        }
        return records;
    }

    /**
     * This method is intended to be used by clients who wish to parse names
     * using simple mode, which basically means that the name will not
     * perform conjoined name resolution or name flattening (e.g. Specify
     * a name like 'Mr. and Mrs.' AND/OR 'Dr. Feelgood M.D.' and get a single
     * name back.) This method WILL honor additional formats and fields. This
     * method will only return a single Map of the parsed name.
     *
     * @param parser   The name parser.
     * @param inputMap A map containing the name to be parsed.
     * @param sequence A Sequence whose <code>nextValue()</code> return value
     *  will be stored in the input map's "ParserRecordID" field.
     * @return The map of the parsed name.
     */
    public static Map parseAndFlattenName(NameParser parser, Map inputMap, Sequence sequence) {
        inputMap.put("ParserRecordID", sequence.nextValue());

        MapBasedRecordSet sourceRecordSet  = new MapBasedRecordSet(inputMap);

        FlatRecordSet flatRecordSet = new FlatRecordSet(sourceRecordSet);

        NameRecordStorer recordStorer = new NameRecordStorerImpl(flatRecordSet);

        // Every name goes into one flattened record, so at most one record can exist afterwards.
        parser.parseData((String) inputMap.get("Name"), recordStorer);

        List records = sourceRecordSet.getRecords();
        if (records.isEmpty()) {
            // With no parse result, the input map itself is changed and returned.
            inputMap.put("NameScore", DEFAULT_NAME_SCORE);
            return inputMap;
        }
        return (Map) records.get(0);
    }
}
