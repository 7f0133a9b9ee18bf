/*
 * JAXB root element CompositeSettings adding intraflow matcher settings, read from its
 * MatcherSettings child, to the inherited composite settings.
 */
package com.g1.component.datasight.matcher.intraflow;

import com.g1.component.datasight.matcher.xml.AbstractCompositeSettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "CompositeSettings")
@XmlAccessorType(XmlAccessType.FIELD)
public class IntraflowCompositeSettings extends AbstractCompositeSettings {

	/**
	 * Stays null when the XML has no MatcherSettings element.
	 */
	@XmlElement(name = "MatcherSettings")
	private IntraflowMatcherConfiguration configuration;

	public IntraflowMatcherConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(IntraflowMatcherConfiguration configuration) {
		this.configuration = configuration;
	}
}
