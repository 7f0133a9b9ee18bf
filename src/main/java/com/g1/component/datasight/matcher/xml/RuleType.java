/*
 * One node of the rule type tree read from nested type elements, each with a name, an id and
 * optional flag and parent attributes. The converter reads only the name, the id and the child
 * types. hasChildren and isLeaf are computed from the child list, not from the haschildren and
 * isleaf attributes. equals compares nodes recursively through their children.
 */
package com.g1.component.datasight.matcher.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang.StringUtils;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "type")
public class RuleType {
    @XmlAttribute
    private String name;
    @XmlAttribute
    @XmlJavaTypeAdapter(IntegerAdapter.class)
    private Integer id;
    @XmlAttribute(name = "isroot")
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    private Boolean root;
    @XmlAttribute(name = "isleaf")
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    private Boolean leaf;
    @XmlAttribute(name = "parentid")
    @XmlJavaTypeAdapter(IntegerAdapter.class)
    private Integer parentid;
    @XmlAttribute(name = "haschildren")
    @XmlJavaTypeAdapter(BooleanAdapter.class)
    private Boolean hasChildren;
    /**
     * Nested type elements; starts empty, so a leaf has an empty list rather than null.
     */
    @XmlElement(name = "type")
    private List<RuleType> types = new ArrayList<>();

    public String getName() {
        return name;
    }

    /**
     * Unboxes the id, so an absent id attribute throws NullPointerException here.
     */
    public int getId() {
        return id;
    }

    /**
     * Throws if isroot is absent.
     */
    public boolean isRoot() {
        return root;
    }

    public boolean isLeaf() {
        // Derived from the child types rather than the isleaf attribute
        return types.isEmpty();
    }

    /**
     * Unboxes too, so it throws when parentid is absent.
     */
    public int getParentid() {
        return parentid;
    }

    /**
     * Ignores the haschildren attribute.
     */
    public boolean hasChildren() {
        return !types.isEmpty();
    }

    public List<RuleType> getTypes() {
        return types;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setRoot(Boolean root) {
        this.root = root;
    }

    public void setLeaf(Boolean leaf) {
        this.leaf = leaf;
    }

    public void setParentid(Integer parentid) {
        this.parentid = parentid;
    }

    public void setHasChildren(Boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setTypes(List<RuleType> types) {
        this.types = types;
    }

    public void addType(RuleType ruleType) {
        this.types.add(ruleType);
    }

    public Boolean getRoot() {
        return root;
    }

    public Boolean getLeaf() {
        return leaf;
    }

    public Boolean getHasChildren() {
        return hasChildren;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof RuleType))
            return false;
        else if (this == obj)
            return true;
        else {
            RuleType copy = (RuleType) obj;
            // id and parentid are not compared, so two trees with different ids but the same
            // names, flags and shape are equal.
            if (!StringUtils.equals(this.getName(), copy.getName()))
                return false;
            // Null-safe: two absent isroot attributes count as equal.
            if (!Objects.equals(this.getRoot(), copy.getRoot()))
                return false;
            if (this.isLeaf() != copy.isLeaf())
                return false;
            if (this.getHasChildren() != copy.getHasChildren())
                return false;
            if ((this.getTypes() == null && copy.getTypes() != null) || (this.getTypes() != null && copy.getTypes() == null))
                return false;
            if (this.getTypes().size() != copy.getTypes().size())
                return false;
            // Order does not matter; each child is compared recursively through RuleType.equals.
            if (!this.getTypes().containsAll(copy.getTypes()))
                return false;
            return true;
        }
    }
}
