/*
 * JAXB root element CompositeSettings, which adds the interflow matcher configuration from the
 * MatcherSettings child element to the shared composite settings.
 */
package com.g1.component.datasight.matcher.interflow;

import com.g1.component.datasight.matcher.xml.AbstractCompositeSettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "CompositeSettings")
@XmlAccessorType(XmlAccessType.FIELD)
public class InterflowCompositeSettings extends AbstractCompositeSettings {

    /**
     * With FIELD access, JAXB binds this private field directly under the name MatcherSettings,
     * not through the getter.
     */
    @XmlElement(name = "MatcherSettings")
    private InterflowMatcherConfiguration configuration;

    public InterflowMatcherConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(InterflowMatcherConfiguration configuration) {
        this.configuration = configuration;
    }
}
