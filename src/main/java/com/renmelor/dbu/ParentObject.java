package com.renmelor.dbu;

import java.util.ArrayList;

public class ParentObject extends ChildObject {

    protected ArrayList children;
    private boolean builtChildren;

    /**
     * This constructor leaves children null, so addChild, removeChild and a built hasChildren
     * throw a NullPointerException.
     */
    public ParentObject() {
    }

    public ParentObject(String name) {
        super(name);
        children = new ArrayList();
    }

    /**
     * Keeps both directions of the link in step: the child always points back to the parent that
     * lists it.
     */
    public void addChild(ChildObject child) {
        children.add(child);
        child.setParent(this);
    }

    public void removeChild(ChildObject child) {
        children.remove(child);
        child.setParent(null);
    }

    public boolean hasChildren() {

        // Until the children are built, report the node as having children
        // so they are only built when actually requested
        if(!builtChildren){
            return true;
        } else {
            return children.size() > 0;
        }
    }

    public void setBuiltChildren(boolean builtChildren) {
        this.builtChildren = builtChildren;
    }

    public boolean getBuiltChildren() {
        return builtChildren;
    }
}
