/*
 * JAXB binds a CompositeSettings root element, and its MatcherSettings child fills the
 * configuration through field access. There is no setter, and getConfiguration returns null when
 * that element is absent.
 */
package com.g1.component.datasight.matcher.transactional;

import com.g1.component.datasight.matcher.xml.AbstractCompositeSettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "CompositeSettings")
@XmlAccessorType(XmlAccessType.FIELD)
public class TransactionalCompositeSettings extends AbstractCompositeSettings {

    @XmlElement(name="MatcherSettings")
    private TransactionalMatcherConfiguration configuration;

    public TransactionalMatcherConfiguration getConfiguration() {
        return configuration;
    }
}
