package com.g1.component.datasight.keygenerator.stage.transform;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One element of a Rules entry; each part is a nested element whose text lives in a value
 * attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Rule")
public class Rule {
	@XmlElement(name = "Algorithm")
	protected Attribute algorithm;
	@XmlElement(name = "Field")
	protected Attribute field;
	@XmlElement(name = "Start")
	protected Attribute start;
	@XmlElement(name = "Length")
	protected Attribute length;
	@XmlElement(name = "Active")
	protected Attribute active;
	@XmlElement(name = "Sort")
	protected Attribute sort;
	@XmlElement(name = "RemoveNoiseChars")
	protected Attribute removeNoiseChars;

	/**
	 * Wrapper that marshals a single string as value="..." on its element; the same type is used
	 * for every rule part.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Attribute {
		@XmlAttribute(name = "value")
		protected String value;

		/**
		 * Gets the value of the value property.
		 *
		 * @return possible object is {@link String }
		 *
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Sets the value of the value property.
		 *
		 * @param value
		 *            allowed object is {@link String }
		 *
		 */
		public void setValue(String value) {
			this.value = value;
		}

	}

	/**
	 * Gets the value of the algorithm property.
	 *
	 * @return possible object is {@link Attribute }
	 *
	 */
	public Attribute getAlgorithm() {
		// May be null when the spec had no element type.
		return algorithm;
	}

	/**
	 * Sets the value of the algorithm property.
	 *
	 * @param value
	 *            allowed object is {@link Attribute }
	 *
	 */
	public void setAlgorithm(Attribute value) {
		this.algorithm = value;
	}

	/**
	 * Gets the value of the field property.
	 *
	 * @return possible object is {@link Attribute }
	 *
	 */
	public Attribute getField() {
		return field;
	}

	/**
	 * Sets the value of the field property.
	 *
	 * @param value
	 *            allowed object is {@link Attribute }
	 *
	 */
	public void setField(Attribute value) {
		this.field = value;
	}

	/**
	 * Gets the value of the start property.
	 *
	 * @return possible object is {@link Attribute }
	 *
	 */
	public Attribute getStart() {
		// For the SubString algorithm this holds the one-based start.
		return start;
	}

	/**
	 * Sets the value of the start property.
	 *
	 * @param value
	 *            allowed object is {@link Attribute }
	 *
	 */
	public void setStart(Attribute value) {
		this.start = value;
	}

	/**
	 * Gets the value of the length property.
	 *
	 * @return possible object is {@link Attribute }
	 *
	 */
	public Attribute getLength() {
		// Absent when the configured length was zero.
		return length;
	}

	/**
	 * Sets the value of the length property.
	 *
	 * @param value
	 *            allowed object is {@link Attribute }
	 *
	 */
	public void setLength(Attribute value) {
		this.length = value;
	}

	/**
	 * Gets the value of the active property.
	 *
	 * @return possible object is {@link Attribute }
	 *
	 */
	public Attribute getActive() {
		return active;
	}

	/**
	 * Sets the value of the active property.
	 *
	 * @param value
	 *            allowed object is {@link Attribute }
	 *
	 */
	public void setActive(Attribute value) {
		this.active = value;
	}

	/**
	 * Gets the value of the sort property.
	 *
	 * @return possible object is {@link Attribute }
	 *
	 */
	public Attribute getSort() {
		return sort;
	}

	/**
	 * Sets the value of the sort property.
	 *
	 * @param value
	 *            allowed object is {@link Attribute }
	 *
	 */
	public void setSort(Attribute value) {
		this.sort = value;
	}

	/**
	 * Gets the value of the removeNoiseChars property.
	 *
	 * @return possible object is {@link Attribute }
	 *
	 */
	public Attribute getRemoveNoiseChars() {
		// Either null or an attribute with value Y.
		return removeNoiseChars;
	}

	/**
	 * Sets the value of the removeNoiseChars property.
	 *
	 * @param value
	 *            allowed object is {@link Attribute }
	 *
	 */
	public void setRemoveNoiseChars(Attribute value) {
		this.removeNoiseChars = value;
	}
}
