/*
 * A server node that lists its relational database objects through ListObjectsCommand and wraps
 * each result as an EditObject parented to this node.
 */
package com.renmelor.dbu;

import com.renmelor.dbu.commands.ListObjectsCommand;

import java.util.ArrayList;
import java.util.Vector;

public class ServerObject extends ParentObject {
    /**
     * Results go into this list, not the inherited one, and clearChild empties it.
     */
    private ArrayList children = new ArrayList();

    public ServerObject(String name) {
        super(name);
    }

    public ChildObject[] getChildren() {
        // Cleared before each request so the returned array holds only the latest results.
        clearChild();
        ListObjectsCommand ll = new ListObjectsCommand((SystemObject) getSystem());

        // Everything Request
        String[] parms = new String[3];
        parms[0] = "*ALL";
        parms[1] = getName();
        parms[2] = ".RDB";
        ll.run(parms);

        // Build RDB edit objects from LL Result
        Vector objs = ll.getVectorResult();
        for (int insNum = 0; insNum < objs.size(); insNum++) {
            EditObject thisInstance = new EditObject(".RDB", objs.get(insNum).toString(), getName(), "*RDB");
            thisInstance.setParent(this);
            thisInstance.setApp(null);
            children.add(thisInstance);
        }
        return (ChildObject[]) children.toArray(new ChildObject[children.size()]);
    }

    public void clearChild() {
        children.clear();
    }
}
