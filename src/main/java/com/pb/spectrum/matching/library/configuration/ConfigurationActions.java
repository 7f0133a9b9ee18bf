/*
 * JAXB root that carries a batch of add, update and remove actions to the SOAP service, which
 * applies them in list order.
 */
package com.pb.spectrum.matching.library.configuration;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name="ConfigurationActions")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigurationActions {

    /**
     * The wrapper puts the list inside an element named after the field. Each item is bound to one
     * of the three action types by the item's own root element name. Field access binds the field
     * directly instead of the getters.
     */
    @XmlElementWrapper
    @XmlElementRefs(
        {
              @XmlElementRef(type = AddAction.class),
              @XmlElementRef(type = UpdateAction.class),
              @XmlElementRef(type = RemoveAction.class)
        }
      )
    private List<ConfigurationAction> actions;

    public List<ConfigurationAction> getActions() {
        return actions;
    }

    public void setActions(List<ConfigurationAction> actions) {
        this.actions = actions;
    }
   
}
