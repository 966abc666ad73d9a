/*
 * Named tree node with a link to its parent. getSystem forwards to the parent, so it throws
 * NullPointerException until setParent supplies one; toString returns the name.
 */
package com.renmelor.dbu;

public class ChildObject {

    private String name;
    private ParentObject parent;

    public ChildObject() {

    }

    public ChildObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setParent(ParentObject parent) {
        this.parent = parent;
    }

    public ParentObject getParent() {
        return parent;
    }

    public ParentObject getSystem() {
        return parent.getSystem();
    }

    @Override
    public String toString() {
        return getName();
    }
}
