/*
 * Turns the stage's XML settings into key generator configurations for the stage. doInitialize
 * parses the settings text, and parseXml then turns each Rules element into one KeyGeneratorConfig
 * appended to configList, the state every other method reads. getKeyGeneratorConfig hands out new
 * configs holding only active rules, while asXML writes the full list back, inactive rules
 * included. equals compares the lists rule by rule, and getSchema loads the XSD from the
 * classpath.
 */
package com.g1.component.datasight.keygenerator.stage;

import com.g1.cdq.keygenerator.KeyElementSpec;
import com.g1.cdq.keygenerator.KeyGeneratorConfig;
import com.g1.component.datasight.common.AbstractSettings;
import com.g1.component.datasight.keygenerator.stage.transform.HashGenerationSettings;
import com.g1.dcg.stage.ValidationResults;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.JAXB;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class KeyGeneratorSettingsImpl extends AbstractSettings implements KeyGeneratorSettings {
    /**
     * Replaced for each Rules element parsed, so after parsing it is the last config built.
     */
    private KeyGeneratorConfig config;
    /**
     * Parsed configs in document order; parseXml only appends, so parsing twice keeps the earlier
     * entries.
     */
    private List<KeyGeneratorConfig> configList = new ArrayList<>();

    public KeyGeneratorSettingsImpl() {
        config = new KeyGeneratorConfig();
    }

    /**
     * Builds a new config per stored entry, with the same destination field and only the active
     * specs, leaving configList untouched; a Rules block with no active Rule still yields an empty
     * config.
     */
    @Override
    public List getKeyGeneratorConfig() {
        List<KeyGeneratorConfig> configs = new ArrayList<>();
        for (KeyGeneratorConfig keyGeneratorConfig : configList) {
            KeyGeneratorConfig generatorConfig = new KeyGeneratorConfig();
            generatorConfig.setDestinationFieldName(keyGeneratorConfig.getDestinationFieldName());
            keyGeneratorConfig.getElementSpecs().stream()
                    .filter(KeyElementSpec::getActive)
                    .forEach(generatorConfig::addElementSpec);
            configs.add(generatorConfig);
        }
        return configs;
    }

    /**
     * Malformed XML, or a parser rejecting the features set below, comes back as one validation
     * error holding the exception text rather than being thrown.
     */
    @Override
    public ValidationResults doInitialize(String settings) {
        ValidationResults validationResults = new ValidationResults();
        Document document;
        try {
            SAXReader reader = new SAXReader();
            // external entities and DTDs are not resolved while parsing the settings
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            document = reader.read(new StringReader(settings));
            return parseXml(document.getRootElement());
        } catch (DocumentException | SAXException e) {
            validationResults.addError(e.toString());
            return validationResults;
        }
    }

    /**
     * Reads every value from a value attribute of Rules and Rule children. Each Rules element
     * becomes one config. The result is always empty, so a non-numeric Start or Length surfaces as
     * a NumberFormatException, not a validation error.
     */
    public ValidationResults parseXml(Element element) {

        KeyElementSpec elementSpec;
        String value;
        Iterator rootIterator = element.elementIterator("Rules");

        while (rootIterator.hasNext()) {
            Element rulesElement = (Element) rootIterator.next();
            Element destinationField = rulesElement.element("HashGenerationField");
            config = new KeyGeneratorConfig();

            if(destinationField != null) {
                config.setDestinationFieldName(destinationField.attributeValue("value"));
            } else {
                // Without a HashGenerationField the key goes to a field named MatchKey.
                config.setDestinationFieldName("MatchKey");
            }

            Iterator ruleIterator = rulesElement.elementIterator("Rule");

            while (ruleIterator.hasNext()) {
                Element ruleElement = (Element) ruleIterator.next();
                elementSpec = new KeyElementSpec();

                // Every Rule needs Active and Algorithm, as both are dereferenced unchecked;
                // Active takes Y in either case, and anything else disables the rule.
                elementSpec.setActive(ruleElement.element("Active").attributeValue("value").equalsIgnoreCase("Y"));
                elementSpec.setElementType(ruleElement.element("Algorithm").attributeValue("value"));

                if (ruleElement.element("Field")!=null)
                    elementSpec.setSourceField(ruleElement.element("Field").attributeValue("value"));

                if (ruleElement.element("Start") != null) {
                    // For SubString only (case-sensitive match), the 1-based Start is shifted to
                    // 0-based, so 3 is stored as "2"; other algorithms keep it as given.
                    int start = parseInt(ruleElement.element("Start").attributeValue("value"));
                    if (elementSpec.getElementType().equals("SubString"))
                        start--;
                    elementSpec.setStart(String.valueOf(start));
                }

                // A blank Length parses to 0 instead of failing.
                if (ruleElement.element("Length")!=null)
                    elementSpec.setLength(parseInt(ruleElement.element("Length").attributeValue("value")));
                if (ruleElement.element("Sort")!=null)
                    elementSpec.setSortType(ruleElement.element("Sort").attributeValue("value"));
                if (ruleElement.element("RemoveNoiseChars")!=null) {
                    boolean removeNoise = false;
                    value = ruleElement.element("RemoveNoiseChars").attributeValue("value");
                    // Unlike Active, only an upper-case Y enables noise removal; y gives false.
                    if (value.equals("Y"))
                        removeNoise = true;
                    elementSpec.setIsRemoveNoise(removeNoise);
                }

                config.addElementSpec(elementSpec);
            }
            configList.add(config);
        }
        return new ValidationResults();
    }

    /**
     * Configs are compared in order on destination name and spec count, and specs on length, noise
     * removal, algorithm, field, start and sort; the active flag is not compared, so settings
     * differing only in active rules are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        KeyGeneratorSettingsImpl that = (KeyGeneratorSettingsImpl) o;
        if(that.configList.size() != configList.size()) return false;
        for(Iterator<KeyGeneratorConfig> thisKeyGeneratorConfigIterator = configList.iterator(), thatKeyGeneratorConfigIterator = that.configList.iterator()
            ; thisKeyGeneratorConfigIterator.hasNext() && thatKeyGeneratorConfigIterator.hasNext();){
            KeyGeneratorConfig thisKeyGeneratorConfig = thisKeyGeneratorConfigIterator.next();
            KeyGeneratorConfig thatKeyGeneratorConfig = thatKeyGeneratorConfigIterator.next();
            if(!thisKeyGeneratorConfig.getDestinationFieldName().equals(thatKeyGeneratorConfig.getDestinationFieldName())) return false;

            if(thisKeyGeneratorConfig.getElementSpecs().size() != thatKeyGeneratorConfig.getElementSpecs().size()) return false;
            for(Iterator<KeyElementSpec> thisKeyElementSpecIterator = thisKeyGeneratorConfig.getElementSpecs().iterator(), thatKeyElementSpecIterator = thatKeyGeneratorConfig.getElementSpecs().iterator();
                thisKeyElementSpecIterator.hasNext() && thatKeyElementSpecIterator.hasNext();){
                KeyElementSpec thisKeyElementSpec = thisKeyElementSpecIterator.next();
                KeyElementSpec thatKeyElementSpec = thatKeyElementSpecIterator.next();
                if(thisKeyElementSpec.getLength() != thatKeyElementSpec.getLength()) return false;
                if(thisKeyElementSpec.isRemoveNoise() != thatKeyElementSpec.isRemoveNoise()) return false;
                if(thisKeyElementSpec.getElementType() != null ? !thisKeyElementSpec.getElementType().equals(thatKeyElementSpec.getElementType()) : thatKeyElementSpec.getElementType() != null) return false;
                if(thisKeyElementSpec.getSourceField() != null ? !thisKeyElementSpec.getSourceField().equals(thatKeyElementSpec.getSourceField()) : thatKeyElementSpec.getSourceField() != null) return false;
                if(thisKeyElementSpec.getStart() != null ? !thisKeyElementSpec.getStart().equals(thatKeyElementSpec.getStart()) : thatKeyElementSpec.getStart() != null) return false;
                if(thisKeyElementSpec.getSortType() != null ? !thisKeyElementSpec.getSortType().equals(thatKeyElementSpec.getSortType()) : thatKeyElementSpec.getSortType() != null) return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(configList);
    }

    /**
     * Marshals every parsed config, inactive rules included, with JAXB through
     * HashGenerationSettings.
     */
    public String asXML() {
        HashGenerationSettings hashGenerationSettings = new HashGenerationSettings(configList);
        Writer writer = new StringWriter();
        JAXB.marshal(hashGenerationSettings, writer);
        return writer.toString();
    }

    /**
     * If the factory rejects the XSD, the stack trace is printed and null is returned instead of
     * an exception.
     */
    @Override
    protected Schema getSchema(SchemaFactory factory) {
        Schema schema = null;
        InputStream input = getClass().getClassLoader().getResourceAsStream("stage-settings/matchkeygenerator-settings.xsd");
        Source source = new StreamSource(new BufferedInputStream(input));
        try {
            schema = factory.newSchema(source);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return schema;
    }

    /**
     * Trims first, so " 7 " gives 7; null or blank gives 0.
     */
    private static int parseInt(final String s) {
        if (s == null)
            return 0;
        String s2 = s.trim();
        if (s2.length() == 0)
            return 0;
        else
            return Integer.parseInt(s2);
    }
}
