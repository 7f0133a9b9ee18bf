/*
 * Unmarshals search-type XML into a ComplexSearchQuery with JAXB, under a root element that
 * carries the operator. It then renders the query built from a record's values against a fixed map
 * of index field types and compares its string form. The tests cover each query element, blank
 * handling, OR joining, and inputs that throw IllegalArgumentException.
 */
package com.pb.spectrum.component.index.search.configuration.searchtype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pb.spectrum.component.index.IndexFieldType;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXB;

import org.junit.Test;

public class ComplexSearchQueryTest {

    /**
     * The field type decides the query form: TEXT Name is split into lowercase words, STRING Code
     * is kept as given, and INTEGER Age becomes a range.
     */
    private static final Map<String, IndexFieldType> FIELDS = new HashMap<String, IndexFieldType>();

    static {
        FIELDS.put("Name", IndexFieldType.TEXT);
        FIELDS.put("Code", IndexFieldType.STRING);
        FIELDS.put("Age", IndexFieldType.INTEGER);
    }

    private static String query(String operator, String xml, String... record) {
        Map<String, String> values = new HashMap<String, String>();
        for (int i = 0; i < record.length; i += 2) {
            values.put(record[i], record[i + 1]);
        }
        ComplexSearchQuery query = JAXB.unmarshal(new StringReader("<q operator=\"" + operator + "\">" + xml + "</q>"), ComplexSearchQuery.class);
        // String.valueOf renders a null query as "null", as one assertion expects.
        return String.valueOf(query.toQuery(values, FIELDS));
    }

    @Test
    public void eachQueryTypeMatchesAsTheIndexHoldsItsField() {
        // "John Smith!" becomes the lowercase phrase without "!", "Ab-1" is kept as is, and 42
        // becomes [42 TO 42].
        assertEquals("+Name:\"john smith\" +Code:Ab-1 +Age:[42 TO 42]", query("AND",
                "<exact indexFieldName=\"Name\"><firstSearchField name=\"N\"/></exact>"
                + "<exact indexFieldName=\"Code\"><firstSearchField name=\"C\"/></exact>"
                + "<numeric indexFieldName=\"Age\"><firstSearchField name=\"A\"/></numeric>",
                "N", "John Smith!", "C", "Ab-1", "A", "42"));
        // The terms show ~2 although maxEdits is 5, and boost 2 renders as ^2.0. Proximity joins
        // two fields' values into one phrase with slop 1.
        assertEquals("+(+Name:jon~2 +Name:smyth~2)^2.0 +Name:\"jon smith\"~1", query("AND",
                "<fuzzy indexFieldName=\"Name\" maxEdits=\"5\" boost=\"2\"><firstSearchField name=\"F\"/></fuzzy>"
                + "<proximity indexFieldName=\"Name\" slop=\"1\"><firstSearchField name=\"N\"/><secondSearchField name=\"S\"/></proximity>",
                "F", "Jon Smyth", "N", "Jon", "S", "Smith"));
    }

    @Test
    public void wildcardsPrefixesRangesAndWordSets() {
        // Position 3 replaces the third character, so "smith" becomes "sm?th". {0} in the pattern
        // takes the value, and startsWith adds * to the last word only. With no Z value, the Age
        // range runs to 2147483647.
        assertEquals("+Name:sm?th +Name:*smith* +(+Name:john +Name:sm*) +Age:[30 TO 2147483647] +Code:[A TO C]", query("AND",
                "<singleWildcard indexFieldName=\"Name\" wildcardChar=\"?\" position=\"3\"><firstSearchField name=\"N\"/></singleWildcard>"
                + "<multipleWildcard indexFieldName=\"Name\" pattern=\"*{0}*\"><firstSearchField name=\"N\"/></multipleWildcard>"
                + "<startsWith indexFieldName=\"Name\"><firstSearchField name=\"P\"/></startsWith>"
                + "<range indexFieldName=\"Age\"><firstSearchField name=\"A\"/><toField name=\"Z\"/></range>"
                + "<range indexFieldName=\"Code\"><firstSearchField name=\"C\"/><toField name=\"D\"/></range>",
                "N", "Smith", "P", "John Sm", "A", "30", "C", "A", "D", "C"));
        // containsAll requires every word, containsAny needs one, and containsNone matches
        // everything minus any of the words.
        assertEquals("+(+Name:ann +Name:lee) +(Name:ann Name:lee) +(+*:* -(Name:ann Name:lee))", query("AND",
                "<containsAll indexFieldName=\"Name\"><firstSearchField name=\"N\"/></containsAll>"
                + "<containsAny indexFieldName=\"Name\"><firstSearchField name=\"N\"/></containsAny>"
                + "<containsNone indexFieldName=\"Name\"><firstSearchField name=\"N\"/></containsNone>", "N", "Ann Lee"));
    }

    @Test
    public void blanksAreLeftOutOnlyWhenIgnoredAndOrJoinsAny() {
        // OR joins clauses without "+", the blank Age is dropped because ignoreBlanks is set, and
        // the whitespace analyzer splits "x y" into two Code terms.
        assertEquals("Name:ann ((Code:x) (Code:y))", query("OR",
                "<exact indexFieldName=\"Name\"><firstSearchField name=\"N\"/></exact>"
                + "<exact indexFieldName=\"Age\" ignoreBlanks=\"true\"><firstSearchField name=\"A\"/></exact>"
                + "<simple inputFieldName=\"Q\" analyzer=\"whitespace\"><indexedField>Code</indexedField></simple>",
                "N", "Ann", "Q", "x y"));
        // With every clause dropped, no query is built.
        assertEquals("null", query("AND", "<exact indexFieldName=\"Age\" ignoreBlanks=\"true\"><firstSearchField name=\"A\"/></exact>"));
        // Each throws for N = "Ann (": a blank Age without ignoreBlanks, a field missing from
        // FIELDS, a numeric query given non-digits, and a simple query over that text.
        for (String bad : new String[] {"<exact indexFieldName=\"Age\"><firstSearchField name=\"A\"/></exact>",
                "<exact indexFieldName=\"Nope\"><firstSearchField name=\"N\"/></exact>",
                "<numeric indexFieldName=\"Age\"><firstSearchField name=\"N\"/></numeric>",
                "<simple inputFieldName=\"N\"><indexedField>Name</indexedField></simple>"}) {
            try {
                query("AND", bad, "N", "Ann (");
                fail(bad);
            } catch (IllegalArgumentException expected) {
                // the record's values make no query
            }
        }
    }
}
