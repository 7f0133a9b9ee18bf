/*
 * Tests the grammar validation of OpenParserRuntimeManagerService, first through a SOAP request to
 * a server built from the Spring wiring and then by calling the bean directly. The validate
 * methods take settings XML and return null when the input is valid, or a message otherwise.
 * Settings XML that does not parse, and a domain with no grammar, throw IllegalArgumentException
 * instead.
 */
package com.g1.component.datasight.openparser.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Main;
import com.g1.dcg.server.ServedWiring;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class OpenParserRuntimeManagerServiceTest {

    /**
     * CDATA keeps the grammar's angle brackets and quotes literal inside the XML.
     */
    private static String settings(String grammar) {
        return "<settings><grammar><![CDATA[" + grammar + "]]></grammar></settings>";
    }

    @Test
    public void validatesOverSoap() throws Exception {
        // Resources close in reverse order, so the served endpoint closes before the context.
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING);
                ServedWiring served = new ServedWiring(wiring)) {
            // The grammar is escaped twice, once as text of settingsXML and once inside the SOAP
            // body, so &amp;lt; decodes to &lt; and then to <; the inner "<Part" has no closing
            // bracket.
            assertTrue(served.call("POST", "/soap/OpenParserRuntimeManagerService",
                    "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                    + "<t:validateCompleteGrammar xmlns:t=\"http://runtime.openparser.datasight.component.g1.com/\">"
                    + "<settingsXML>&lt;s&gt;&lt;grammar&gt;%input = Code; &amp;lt;root&amp;gt; = &amp;lt;Part ;&lt;/grammar&gt;&lt;/s&gt;</settingsXML>"
                    + "</t:validateCompleteGrammar></s:Body></s:Envelope>", "Content-Type", "text/xml; charset=UTF-8")
                    .text().contains(" at position 6: unterminated rule reference</return>"));
        }
    }

    @Test
    public void checksGrammarsRegularExpressionsAndDomainsWithTheirCulture() {
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            OpenParserRuntimeManagerService service = wiring.getBean(OpenParserRuntimeManagerService.class);
            String rules = "<Part> = <Letters> /\\d+/; <Letters> = /[A-Z]+/ | @Codes;";
            // The rules alone pass as a partial grammar but fail as a complete one, which needs a
            // <root> rule.
            assertNull(service.validatePartialGrammar(settings(rules)));
            assertEquals("The grammar has no <root> rule", service.validateCompleteGrammar(settings(rules)));
            assertNull(service.validateCompleteGrammar(settings("%input = Code; <root> = <Part>+ \".\"?; " + rules)));
            // A leading line that starts with ! is accepted ahead of the rules.
            assertNull(service.validateCompleteGrammar(settings("! a code; its parts\n%input = Code; <root> = <Part>+; " + rules)));
            assertEquals("Rule <root> refers to undefined rule <Name>",
                    service.validateCompleteGrammar(settings("%input = Code; <root> = <Name>;")));
            // A rule that reaches itself is rejected even when the reference is optional.
            assertEquals("Rule <A> refers to itself",
                    service.validateCompleteGrammar(settings("%input = Code; <root> = <A>; <A> = \"x\" <A>?;")));
            assertTrue(service.validateCompleteGrammar(settings("%input = Code; <root> = /[a-/;"))
                    .startsWith("Error in rule <root> at position 6: bad regular expression /[a-/: Illegal character range"));
            assertNull(service.validateRegularExpression(settings("[A-Z]{2}\\d+")));
            assertTrue(service.validateRegularExpression(settings("[A-Z")).startsWith("Unclosed character class"));
            // Truncated settings XML throws rather than returning a message.
            assertThrows(IllegalArgumentException.class, () -> service.validateRegularExpression("<settings><grammar>"));
            // A domain's grammar is checked with the rules of each of the default cultures.
            assertNull(service.validateCulturedGrammar(
                    "<s><domain>NaturalOrderPersonalNames</domain><defaultCulture>es;en</defaultCulture></s>"));
            // An unknown domain throws, while a bad culture code in the list below returns a
            // message instead.
            assertEquals("No grammar found for domain NoSuchDomain and culture en", assertThrows(IllegalArgumentException.class,
                    () -> service.validateCulturedGrammar("<s><domain>NoSuchDomain</domain><defaultCulture>en</defaultCulture></s>"))
                    .getMessage());
            assertEquals("Invalid culture code: xx", service.validateCulturedGrammar(
                    "<s><domain>NaturalOrderPersonalNames</domain><defaultCulture>en;xx</defaultCulture></s>"));
            // A Culture element is inserted into the settings, and an unknown tag is reported at
            // the end of the message.
            assertTrue(service.validateCulturedGrammar(settings("%input = Name; <root> = <NamePrefix> [:Word:] [:Unknown:];")
                    .replace("<settings>", "<settings><Culture>de</Culture>")).endsWith("unknown tag [:Unknown:]"));
        }
    }
}
