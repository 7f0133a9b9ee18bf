package com.g1.component.openparser.culture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A node of the culture tree (the root is the global culture, id ""). A culture has its own rules
 * and tags and inherits those of its parents that it does not redefine.
 */
@XmlRootElement(name = "culture")
@XmlAccessorType(XmlAccessType.FIELD)
public class Culture implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private String id;
	@XmlElement
	private String description;
	@XmlElement(name = "rule")
	private List<Rule> rules = new ArrayList<Rule>();
	@XmlElement(name = "tag")
	private List<Tag> tags = new ArrayList<Tag>();
	@XmlElement(name = "culture")
	private List<Culture> children = new ArrayList<Culture>();
	/**
	 * Not in the XML; only afterUnmarshal sets it, so a culture built in code has no parent and
	 * inherits nothing.
	 */
	@XmlTransient
	private Culture parent;

	public String getId() {
		// A missing id reads as "", the global culture's id.
		return id == null ? "" : id;
	}

	public String getDescription() {
		return description;
	}

	public List<Culture> getChildren() {
		return children;
	}

	/** @return the rules by id, own ones over inherited ones */
	public Map<String, Rule> getAllRules() {
		// Each call builds a new map from the root down, so own entries overwrite inherited ones
		// with the same id, and the root's ids come first.
		Map<String, Rule> all = parent == null ? new LinkedHashMap<String, Rule>() : parent.getAllRules();
		for (Rule rule : rules) {
			all.put(rule.getId(), rule);
		}
		return all;
	}

	/** @return the tags by id, own ones over inherited ones */
	public Map<String, Tag> getAllTags() {
		Map<String, Tag> all = parent == null ? new LinkedHashMap<String, Tag>() : parent.getAllTags();
		for (Tag tag : tags) {
			all.put(tag.getId(), tag);
		}
		return all;
	}

	/** Called by JAXB: links the culture to the one it is read inside. */
	void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// The root is read inside no culture, so its parent stays null.
		if (parent instanceof Culture) {
			this.parent = (Culture) parent;
		}
	}
}
