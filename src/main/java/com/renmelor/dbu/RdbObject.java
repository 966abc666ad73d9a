/*
 * A database node whose children are the servers that ListServersCommand reports for the owning
 * system, rebuilt on every getChildren call.
 */
package com.renmelor.dbu;

import com.renmelor.dbu.commands.ListServersCommand;

import java.util.Vector;

public class RdbObject extends ParentObject {

    public RdbObject(String name) {
        super(name);
    }

    public ChildObject[] getChildren() {
        setBuiltChildren(true);
        children.clear();

        // getSystem forwards up the parent chain, so this node needs a parent whose system is a
        // SystemObject.
        ListServersCommand ll = new ListServersCommand((SystemObject) getSystem());

        // Server list request
        String[] parms = new String[1];
        ll.run(parms);

        // Build servers from LL result
        ServerObject thisInstance;
        Vector objs = ll.getVectorResult();

        for (int insNum = 0; insNum < objs.size(); insNum++) {
            Vector v = (Vector) objs.get(insNum);
            // Each result row is a Vector, and only its first column becomes the server name.
            thisInstance = new ServerObject(v.get(0).toString());
            thisInstance.setParent(this);
            children.add(thisInstance);
        }

        // return elements in LL
        return (ParentObject[]) children.toArray(new ParentObject[children.size()]);

    }

}
