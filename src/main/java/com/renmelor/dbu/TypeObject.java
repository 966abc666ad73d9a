/*
 * Lazily builds and caches the child nodes of a tree node that stands for one object type inside a
 * library. On the first getChildren call it runs a list command against the owning system with the
 * parent library's name, and wraps each result in an EditObject whose parent is this node. Later
 * calls return the cached list until clearChild resets it. The type string decides which command
 * runs, so setThisType must be called before the first getChildren.
 */
package com.renmelor.dbu;

import com.renmelor.dbu.commands.ListApplicationCommand;
import com.renmelor.dbu.commands.ListObjectsCommand;
import com.renmelor.dbu.datatypes.DbuApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

public class TypeObject extends ParentObject {

	/**
	 * Cached EditObject children, filled only by getChildren and emptied by clearChild; each call
	 * returns a new array copied from this list.
	 */
	private ArrayList children;
	private String thisType;
	/**
	 * True once children hold a finished listing. setThisType does not reset it, so after a type
	 * change the old children are returned until clearChild is called.
	 */
	private boolean childrenBuilt=false;
	private static Logger log = Logger.getLogger(TypeObject.class);
	
	public TypeObject(String Name) {
		super(Name);
		children = new ArrayList();
	}

	/**
	 * Builds the children on first use: applications for *DBUAPP, otherwise
	 * the library's objects of this type.
	 */
	public ChildObject[] getChildren() {
		log.debug("TypeObject.getChildren " + new Date());
		if (childrenBuilt)
			return (ChildObject[]) children.toArray(new ChildObject[children.size()]);
		
		// Empties the list before refilling it, so a rebuild never appends to leftovers.
		clearChild();
		if (thisType.equals("*DBUAPP")) {
			log.debug("TypeObject.getChildren running ListApplicationCommand " + new Date());
			// The casts require the system to be a SystemObject and the parent a LibObject,
			// otherwise a ClassCastException is thrown.
			ListApplicationCommand ll = new ListApplicationCommand((SystemObject) this.getSystem());
			LibObject lo = (LibObject) this.getParent();
			String[] parms = new String[2];
			parms[0] = " ";
			parms[1] = lo.getName();
			ll.run(parms);
			
			// Each result element is cast to DbuApplication; its name becomes the child name and
			// the whole application is attached to the child.
			Vector objs = (Vector) ll.getResult();
			for (int insNum=0; insNum < objs.size(); insNum++){
				EditObject thisInstance = 
					new EditObject(((DbuApplication)objs.get(insNum)).getAppName(), 
								   lo.getName(),thisType);
				thisInstance.setApp((DbuApplication) objs.get(insNum));
				thisInstance.setParent(this);
				children.add(thisInstance);
			}
		} else {
			log.debug("TypeObject.getChildren running ListObjectsCommand " + new Date());
			ListObjectsCommand ll = new ListObjectsCommand((SystemObject) this.getSystem());
			LibObject lo = (LibObject) this.getParent();
			String[] parms = new String[3];
			parms[0] = "*ALL";
			parms[1] = lo.getName();
			parms[2] = thisType;
			ll.run(parms);
			
			Vector objs = ll.getVectorResult();
			for (int insNum=0; insNum < objs.size(); insNum++){
				EditObject thisInstance = 
					new EditObject(objs.get(insNum).toString(), lo.getName(),thisType);
				thisInstance.setParent(this);
				thisInstance.setApp(null);
				children.add(thisInstance);
			}
		}
		childrenBuilt=true;
		return (ChildObject[]) children.toArray(new ChildObject[children.size()]);
	}
	
	public void clearChild() {
		children.clear();
		childrenBuilt=false;
	}
	
	/**
	 * @return the thisType
	 */
	public String getThisType() {
		return thisType;
	}

	/**
	 * @param thisType the thisType to set
	 */
		public void setThisType(String thisType) {
		this.thisType = thisType;
	}

}
