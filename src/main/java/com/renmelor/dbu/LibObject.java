/*
 * A library node whose children are a fixed set of eight object-type category nodes. Each is a
 * TypeObject named for display and tagged with a system object type code such as *FILEP or *DTAQ.
 * getChildren rebuilds that set on every call and marks the node built, without asking any server.
 * getTypeByName then looks a category up by its display name.
 */
package com.renmelor.dbu;

import org.apache.log4j.Logger;

public class LibObject extends ParentObject {

    private static Logger log = Logger.getLogger(LibObject.class);

    public LibObject(String name) {
        // Names are trimmed, so "MYLIB  " and "MYLIB" give the same node name.
        super(name.trim());
    }

    public ChildObject[] getChildren() {
        setBuiltChildren(true);
        // Clearing first keeps repeated calls from stacking duplicate categories.
        children.clear();

        // Physical Files
        TypeObject thisInstance;
        thisInstance = new TypeObject("Physicals");
        thisInstance.setParent(this);
        thisInstance.setThisType("*FILEP");
        children.add(thisInstance);

        // Logicals
        thisInstance = new TypeObject("Logicals");
        thisInstance.setParent(this);
        thisInstance.setThisType("*FILEL");
        children.add(thisInstance);

        // DDM
        thisInstance = new TypeObject("DDM");
        thisInstance.setParent(this);
        thisInstance.setThisType("*FILED");
        children.add(thisInstance);

        // Data Areas
        thisInstance = new TypeObject("Data Areas");
        thisInstance.setParent(this);
        thisInstance.setThisType("*DTAARA");
        children.add(thisInstance);

        // Data Queues
        thisInstance = new TypeObject("Data Queues");
        thisInstance.setParent(this);
        thisInstance.setThisType("*DTAQ");
        children.add(thisInstance);

        // Journals
        thisInstance = new TypeObject("Journals");
        thisInstance.setParent(this);
        thisInstance.setThisType("*JRN");
        children.add(thisInstance);

        // User Spaces
        thisInstance = new TypeObject("User Spaces");
        thisInstance.setParent(this);
        thisInstance.setThisType("*USRSPC");
        children.add(thisInstance);

        // DBUAPP
        thisInstance = new TypeObject("Applications");
        thisInstance.setParent(this);
        thisInstance.setThisType("*DBUAPP");
        children.add(thisInstance);

        return (ParentObject[]) children.toArray(new ParentObject[children.size()]);
    }

    /**
     * The match on display name is exact and case-sensitive. "Logicals" finds the *FILEL node,
     * while "logicals" returns null after a debug log. Any name also returns null before
     * getChildren has filled the list.
     */
    public TypeObject getTypeByName(String typeName) {
        TypeObject typeObject = null;
        for (int index = 0; index < children.size(); index++) {
            typeObject = (TypeObject) children.get(index);
            if (typeObject.getName().equals(typeName)) {
                return typeObject;
            }
        }
        log.debug("Error finding type " + typeName);
        return null;
    }
}
