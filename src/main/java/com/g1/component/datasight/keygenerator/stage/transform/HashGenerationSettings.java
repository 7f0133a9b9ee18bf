/*
 * Converts a list of key generator configs into a JAXB object tree that marshals to
 * HashGenerationSettings XML. Each config becomes one Rules entry: its HashGenerationField holds
 * the config's destination field name, and its Rule list holds one Rule per element spec, in spec
 * order. Each Rule property wraps its value in a Rule.Attribute. Active is always written as Y or
 * N, while the other properties are written only when the spec supplies them. The list getters
 * create their lists lazily.
 */
package com.g1.component.datasight.keygenerator.stage.transform;

import com.g1.cdq.keygenerator.KeyElementSpec;
import com.g1.cdq.keygenerator.KeyGeneratorConfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "HashGenerationSettings")
public class HashGenerationSettings {

	@XmlElement(name = "Rules", required = true)
	protected List<Rules> rules;

	@XmlAttribute
	private String xmlns = "http://g1.com/cdq/schema/matchkeygenerator-settings.xsd";

	public HashGenerationSettings()
	{
	}
	
	/**
	 * An empty configList leaves the rules field null until getRules is called.
	 */
	public HashGenerationSettings(List<KeyGeneratorConfig> configList)
	{
		for(KeyGeneratorConfig keyGeneratorConfig : configList)
		{
			String destinationFieldName = keyGeneratorConfig.getDestinationFieldName();
			List<Rules> rules = this.getRules();
			List<KeyElementSpec> elementSpecs = keyGeneratorConfig.getElementSpecs();
			
			Rules rulesEntry = new Rules();
			List<Rule.Attribute> hashGenerationFields = rulesEntry.getHashGenerationField();
			Rule.Attribute hashGenerationFieldAttribute = new Rule.Attribute();
			hashGenerationFieldAttribute.setValue(destinationFieldName);
			hashGenerationFields.add(hashGenerationFieldAttribute);
			
			List<Rule> ruleList = rulesEntry.getRule();
			
			for(KeyElementSpec elementSpec : elementSpecs)
			{
				Rule rule = new Rule();
				Rule.Attribute active = new Rule.Attribute();
				active.setValue(elementSpec.getActive() ? "Y" : "N");
				rule.setActive(active);
				String elementType = elementSpec.getElementType();
				if(elementType != null)
				{
					Rule.Attribute algorithm = new Rule.Attribute();
					algorithm.setValue(elementType);
					rule.setAlgorithm(algorithm);
				}
				String sourceField = elementSpec.getSourceField();
				if(sourceField != null)
				{
					Rule.Attribute field = new Rule.Attribute();
					field.setValue(sourceField);
					rule.setField(field);
				}
				
				String sortType = elementSpec.getSortType();
				if(sortType != null)
				{
					Rule.Attribute sort = new Rule.Attribute();
					sort.setValue(sortType);
					rule.setSort(sort);
				}
				
				// This block must run after the algorithm is set above, because the SubString
				// check reads rule.getAlgorithm(). For a SubString spec with start "0", the
				// written Start is "1". In that case a non-numeric start throws
				// NumberFormatException.
				String startValue = elementSpec.getStart();
				if(startValue != null)
				{
					Rule.Attribute start = new Rule.Attribute();
					// SubString start positions are written one-based
					if(rule.getAlgorithm() != null && rule.getAlgorithm().value.equalsIgnoreCase("SubString")) {
						startValue = String.valueOf((Integer.parseInt(startValue))+1);
					}
					start.setValue(startValue);
					rule.setStart(start);
				}
				
				int lengthValue = elementSpec.getLength();
				// A length of 0 is treated as unset, so no Length element is written.
				if(lengthValue != 0)
				{
					Rule.Attribute length = new Rule.Attribute();
					length.setValue(Integer.toString(lengthValue));
					rule.setLength(length);
				}
				
				// Only a true flag writes RemoveNoiseChars as Y; false leaves the element out
				// rather than writing N.
				Boolean removeNoise = elementSpec.isRemoveNoise();
				if(removeNoise)
				{
					Rule.Attribute removeNoiseChars = new Rule.Attribute();
					removeNoiseChars.setValue("Y");
					rule.setRemoveNoiseChars(removeNoiseChars);
				}
				
				
				ruleList.add(rule);
			}
			
			rules.add(rulesEntry);
		}
	}
	/**
	 * Creates the list on first use so the constructor can append to it, and returns the list
	 * itself rather than a copy.
	 */
	public List<Rules> getRules() {
		if (rules == null) {
			rules = new ArrayList<Rules>();
		}
		return this.rules;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "expressMatchKey", "hashGenerationField", "rule" })
	public static class Rules {
		@XmlElement(name = "HashGenerationField", required = true)
		private List<Rule.Attribute> hashGenerationField;

		@XmlElement(name = "Rule", required = true)
		private List<Rule> rule;
		// Written as False on every Rules element, since nothing here changes it.
		@XmlAttribute
		private String expressMatchKey = "False";

		private List<Rule.Attribute> getHashGenerationField() {
			if (hashGenerationField == null) {
				hashGenerationField = new ArrayList<Rule.Attribute>();
			}
			return this.hashGenerationField;
		}

		private List<Rule> getRule() {
			if (rule == null) {
				rule = new ArrayList<Rule>();
			}
			return this.rule;
		}
	}
}
