/*
 * Checks that StringManipulationSettings turns a settings XML string into RuleConfig objects.
 * initialize returns a result whose isSuccess tells whether reading and validation passed, and
 * getRules then gives the rules in the order they appear. One test reads a scan-extract rule and a
 * regular-expression rule with its groups. The other shows that a word count which is not a number
 * makes initialize report failure.
 */
package com.pb.spectrum.matching.advtransformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pb.spectrum.standardization.advtransformer.RuleConfig;

import java.util.List;

import org.junit.Test;

public class StringManipulationSettingsTest {

    @Test
    public void readsAScanExtractRuleAndARegExRuleWithItsGroups() throws Exception {
        StringManipulationSettings settings = new StringManipulationSettings();
        // Groups sit inside the second rule; each carries a RegEx index and may carry a
        // DestinationField.
        assertTrue(settings.initialize("<settings>"
                + "<rule value='ScanExtract'><sourceField value='Name'/><destinationField1 value='Company'/>"
                + "<destinationField2 value='Rest'/><delimiters value=' ,'/><tokenize value='yes'/><table value='Suffixes'/>"
                + "<option value='extract'/><NWords value='all'/><TermPlacement value='end'/><MultiTermLookups value='YES'/></rule>"
                + "<rule value='anything'><sourceField value='Phone'/><Pattern value='(\\d{3})-(\\d{4})'/><NWords value='2'/>"
                + "<Group><RegEx value='1'/><DestinationField value='Prefix'/></Group>"
                + "<Group><RegEx value='2'/></Group></rule>"
                + "</settings>").isSuccess());
        List<RuleConfig> rules = settings.getRules();
        assertEquals(2, rules.size());
        RuleConfig scan = rules.get(0);
        assertEquals(RuleConfig.RuleType.ScanExtract, scan.getRuleType());
        assertEquals("Company", scan.getDestinationFieldName1());
        assertEquals("Rest", scan.getDestinationFieldName2());
        // tokenize is given as lower-case 'yes' here, while MultiTermLookups uses 'YES'; both read
        // as true.
        assertTrue(scan.isTokenize());
        assertTrue(scan.isMultiTermLookup());
        // NWords 'all' comes back as 0, while the numeric '2' in the second rule comes back as 2.
        assertEquals(0, scan.getNWords());
        RuleConfig regEx = rules.get(1);
        // The rule value 'anything' is not one of the type names used elsewhere, yet the rule
        // reads as RegEx. It gives no tokenize element, and isTokenize is false.
        assertEquals(RuleConfig.RuleType.RegEx, regEx.getRuleType());
        assertFalse(regEx.isTokenize());
        assertEquals(2, regEx.getNWords());
        // a group without a destination field is dropped
        assertEquals(1, regEx.getRegExGroups().size());
        assertEquals("1", regEx.getRegExGroups().get(0).getRegEx());
        assertEquals("Prefix", regEx.getRegExGroups().get(0).getDestinationField());
    }

    @Test
    public void aWordCountThatIsNoNumberFailsValidation() throws Exception {
        // The bad NWords value shows up as a failed result from initialize rather than as a thrown
        // exception.
        assertFalse(new StringManipulationSettings().initialize("<s><rule><NWords value='some'/></rule></s>").isSuccess());
    }
}
