package com.g1.component.matcher.rulesengine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A rule of the match tree: a leaf compares fields, a parent combines its children.
 */
public class Type implements Cloneable {
    /**
     * The rule's name as set by the caller; clone copies it along with the id.
     */
    private String name;
    private int id;
    private Type parentType;
    private List<Type> children = new ArrayList<>();
    private Settings settings;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public Type getParentType() {
        return parentType;
    }

    public List<Type> getChildren() {
        return children;
    }

    public void addChild(Type child) {
        insertChild(children.size(), child);
    }

    public void insertChild(int index, Type child) {
        // The parent link is set before the add so getParentType always names the list that holds
        // the child.
        child.parentType = this;
        children.add(index, child);
    }

    public int indexOfChild(Type child) {
        return children.indexOf(child);
    }

    public void removeChild(Type child) {
        // Only a child that was really in this list loses its parent link; removing any other rule
        // changes nothing.
        if (children.remove(child)) {
            child.parentType = null;
        }
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * Applies the stage's options to the rule; no option changes a rule yet.
     */
    public void update(Map<String, String> options) {
        // No option of the stages names a rule setting.
    }

    /**
     * @return a copy of this rule and everything below it, without a parent
     */
    @Override
    public Object clone() {
        try {
            Type clone = (Type) super.clone();
            // super.clone shares the parent, settings and children list; each is replaced so edits
            // to the copy never reach the original tree.
            clone.parentType = null;
            clone.settings = settings == null ? null : settings.clone();
            clone.children = new ArrayList<>();
            for (Type child : children) {
                // addChild makes the copy, not this rule, the parent of each copied child.
                clone.addChild((Type) child.clone());
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
