package com.g1.component.openparser.culture;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * A grammar rule a culture adds, as {@code <id> = value}, when the grammar does not define it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Rule implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private String id;
	/**
	 * The element's text is the rule body that follows "<id> =".
	 */
	@XmlValue
	private String value;

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
