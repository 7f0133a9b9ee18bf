/*
 * Describes one node in a tree of rule types, with its children nested under "type". The stored
 * flags isroot, isleaf and haschildren are read and written as given. isLeaf() and hasChildren()
 * instead compute their answer from the child list and are ignored, so the two can disagree.
 * Unlike the other mix-ins here, the accessors have real bodies and share state through the
 * fields.
 */
package com.g1.component.datasight.matcher.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.g1.component.datasight.matcher.xml.RuleType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

public class RuleTypeMixin {

    @JsonProperty
    private String name;

    /**
     * Only JAXB marks this field. Jackson finds "id" through the public getId and setId.
     */
    @XmlAttribute
    private Integer id;

	@JsonProperty("isroot")
    private Boolean root;

	@JsonProperty("isleaf")
    private Boolean leaf;

	@JsonProperty("parentid")
    private Integer parentid;

	@JsonProperty("haschildren")
    private Boolean hasChildren;

    @JsonProperty("type")
    private List<RuleType> types = new ArrayList<>();

    public String getName() {return name;}

    /**
     * Unboxes the Integer, so calling it while id is null throws NullPointerException; isRoot and
     * getParentid behave the same way.
     */
    public int getId() {return id;}

    public boolean isRoot(){return root;}

    @JsonIgnore
    public boolean isLeaf(){return types.isEmpty();}

    public int getParentid(){return parentid;}

    @JsonIgnore
    public boolean hasChildren(){return !types.isEmpty();}

    public List<RuleType> getTypes(){return types;}

    public void setName(String name) {this.name = name;}

    public void setId(Integer id) {this.id = id;}

    public void setRoot(Boolean root) {this.root = root;}

    public void setLeaf(Boolean leaf) {this.leaf = leaf;}

    public void setParentid(Integer parentid) {this.parentid = parentid;}

    public void setHasChildren(Boolean hasChildren) {this.hasChildren = hasChildren;}

    public void setTypes(List<RuleType> types) {this.types = types;}
    /**
     * Appends to the current list, including one handed in through setTypes, so that list must be
     * non-null and modifiable.
     */
    public void addType(RuleType type){this.types.add(type);}
    
    public Boolean getRoot() {
		return root;
	}
    
    public Boolean getLeaf() {
		return leaf;
	}
    
    public Boolean getHasChildren() {
		return hasChildren;
	}
}
