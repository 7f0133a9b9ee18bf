package com.pb.spectrum.standardization.tablelookup;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Applies table lookup rules to records. A rule looks its source field up in a table of the
 * library, as a whole or, with tokenize, word by word (with multi-term lookups, the longest run of
 * words that the table holds wins). Keys are matched without regard to case. The result goes to
 * the destination field (the source field when none is given), by the rule's action:
 * <ul>
 * <li>Standardize (the default): the source with each term found replaced by its table value;</li>
 * <li>Categorize: the table values of the terms found;</li>
 * <li>Identify: the terms found, as they are written in the source.</li>
 * </ul>
 * Several terms are joined by single spaces. When no term is found the default value is written
 * if the rule has one; otherwise Standardize writes the source unchanged and the others write "".
 */
public class TableLookupEngine {

    /**
     * Action names are compared without regard to case, so "identify" selects the same action as
     * "Identify".
     */
    private static final String STANDARDIZE = "Standardize";
    private static final String CATEGORIZE = "Categorize";
    private static final String IDENTIFY = "Identify";

    private final LibraryRuntime library;

    public TableLookupEngine(LibraryRuntime library) {
        this.library = library;
    }

    /**
     * Apply the rules, in order, to the record.
     *
     * @throws TableLookupException a rule names a table the library does not hold, or an unknown action
     */
    public void standardize(List<TableLookupRule> rules, DataMap dataMap) throws TableLookupException {
        // Rules run in list order against the same record, so a later rule can read a field an
        // earlier rule wrote.
        for (TableLookupRule rule : rules) {
            Map<String, String> table = library.getDictionary(rule.getTableName());
            // A missing table stops the whole record; rules before it have already written their
            // fields.
            if (table == null) {
                throw new TableLookupException("No table " + rule.getTableName() + " in the Standardization library");
            }
            // A blank or null action means Standardize.
            String action = isBlank(rule.getAction()) ? STANDARDIZE : rule.getAction();
            if (!STANDARDIZE.equalsIgnoreCase(action) && !CATEGORIZE.equalsIgnoreCase(action)
                    && !IDENTIFY.equalsIgnoreCase(action)) {
                throw new TableLookupException("Unknown action " + action + " in the rule for " + rule.getSourceField());
            }
            Object value = dataMap.get(rule.getSourceField());
            // A missing field is looked up as "", which finds nothing and so falls to the default
            // value.
            String source = value == null ? "" : value.toString();
            String destination = isBlank(rule.getDestinationField()) ? rule.getSourceField() : rule.getDestinationField();
            dataMap.put(destination, lookup(rule, action, table, source));
        }
    }

    private String lookup(TableLookupRule rule, String action, Map<String, String> table, String source) {
        // Without tokenize the whole trimmed source is one term. Splitting on runs of whitespace
        // gives "  Main   St " as [Main, St].
        String[] terms = isTrue(rule.getTokenize()) ? source.trim().split("\\s+") : new String[] {source.trim()};
        boolean multiTerm = isTrue(rule.getMultiTermLookups());
        List<String> standardized = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < terms.length;) {
            // Multi-term tries every remaining word first and drops one word at a time; otherwise
            // only the single word at i is tried.
            int end = multiTerm ? terms.length : i + 1;
            String match = null;
            for (; end > i; end--) {
                // Words are rejoined by one space, so a table key must be written with single
                // spaces to match.
                String term = String.join(" ", Arrays.copyOfRange(terms, i, end));
                // An empty or all-blank source yields the term "", which is never looked up.
                match = term.isEmpty() ? null : table.get(term);
                if (match != null) {
                    found.add(term);
                    break;
                }
            }
            if (match != null) {
                standardized.add(match);
                values.add(match);
                // Skip the words the match used. For [a, b, c] with "a b" in the table: "a b c"
                // misses, "a b" hits, and i moves to 2.
                i = end;
            } else {
                // An unmatched word is kept for Standardize but adds nothing to the Categorize
                // values.
                standardized.add(terms[i]);
                i++;
            }
        }
        if (found.isEmpty()) {
            // A default of only blanks counts as no default.
            if (!isBlank(rule.getDefaultValue())) {
                return rule.getDefaultValue();
            }
            // Unlike a result built from terms, this keeps the source's own spacing and
            // surrounding blanks.
            return STANDARDIZE.equalsIgnoreCase(action) ? source : "";
        }
        if (CATEGORIZE.equalsIgnoreCase(action)) {
            return String.join(" ", values);
        }
        // Standardize output rejoins all words with single spaces, so spacing is normalized
        // whenever a term is found.
        return String.join(" ", IDENTIFY.equalsIgnoreCase(action) ? found : standardized);
    }

    private static boolean isTrue(String flag) {
        // Null or any other text, such as "no" or "1", is off.
        return "yes".equalsIgnoreCase(flag) || "true".equalsIgnoreCase(flag);
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
