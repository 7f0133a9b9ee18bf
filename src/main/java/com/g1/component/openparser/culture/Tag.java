/*
 * Holds one culture tag, read and written by JAXB through its fields: id from the id attribute and
 * value from the element text.
 */
package com.g1.component.openparser.culture;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * A text a culture gives to {@code [:id:]} in its grammars.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Culture.getAllTags keys tags by this id, so a child culture's tag with the same id hides its
	 * parent's.
	 */
	@XmlAttribute
	private String id;
	@XmlValue
	private String value;

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
