/*
 * Lists objects matching a name, library and type through the Dbu0120 program and parses its
 * 76-character records. A library given as .RDB_ plus a name, the form ListLibrariesCommand
 * produces, is replaced by that name, and the type is forced to .RDB. Each non-blank record
 * becomes a detail row of four trimmed columns. For each row, the vector result holds the name and
 * the third column joined by a space, or, for .RDB, the fourth column alone. Both results are
 * stored after the try block, even after an exception.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0120;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ListObjectsCommand extends DbuCommand {

	private static final int BUFFER_SIZE = 76;
	private Vector vName = new Vector();
	private Vector result;
	private Vector detail;
	
	private static Logger log = Logger.getLogger(ListObjectsCommand.class);

	public ListObjectsCommand (SystemObject systemObject){
		super(systemObject);
	}

	protected Dbu0120 getDbu0120 () {
		return getSysObject().getDbu0120();
	}
	
	public void run(Object[] parms) {
		// Detail is a Vector of Vectors; the vector result holds, per object,
		// the name and attribute separated by a space (RDB: the description)
		
		log.debug("ListObjectsCommand.run");
		Vector r = new Vector();
		try {
			Dbu0120 api = getDbu0120();
			
			String obj = ((String)parms[0]).toUpperCase();
			String lib = ((String)parms[1]).toUpperCase();
			String type = ((String)parms[2]).toUpperCase();
			
			// For example, .RDB_SALES becomes library SALES with type .RDB; the prefix is five
			// characters long.
			if (lib.startsWith(".RDB_")){
				lib = lib.substring(5);
				type = ".RDB";
			}
			
			
			api.setObjectAsString(padRight(obj,' ', 10));
			api.setLibraryAsString(padRight(lib,' ',10));
			api.setTypeAsString(padRight(type,' ',7));
			api.setCallerAsString("C");
		
			api.runProgram();
				
			String list = api.getListAsString();
			
			// The record count is derived from the list length, not from a count field, and the
			// loop below makes count+1 reads; for example, 160 trimmed characters give 160/76 = 2
			// and so three reads.
			int count = (int) Math.ceil((float) (list.trim().length() / BUFFER_SIZE));

			StringReader sr = new StringReader(list);
			int lengthOfLine = BUFFER_SIZE;
			char[] buffer = new char[lengthOfLine];
			while(count >= 0) {
				Vector v = new Vector();
				// blank the buffer so a short or missing last record leaves no stale data
				Arrays.fill(buffer, ' ');
				sr.read(buffer, 0, BUFFER_SIZE);
				String s = new String(buffer);
				// .RDB rows are kept when characters 26 to 75 are not blank, other rows when the
				// first 10 are not blank, so blank padding records are dropped.
				if (type.equals(".RDB")){
					if (!s.substring(26, 76).trim().equals("")){
						v.add(s.substring(0, 10).trim());
						v.add(s.substring(10, 16).trim());
						v.add(s.substring(16, 26).trim());
						v.add(s.substring(26, 76).trim());
						vName.add(s.substring(26, 76).trim());
						r.add(v);
					}
				} else {
					if (!s.substring(0, 10).trim().equals("")) {
						v.add(s.substring(0, 10).trim());
						String fullName = s.substring(0, 10).trim();
						v.add(s.substring(10, 16).trim());
						v.add(s.substring(16, 26).trim());
						// For example, name CUSTFILE with third column PF gives the entry CUSTFILE
						// PF.
						fullName = fullName + " " + s.substring(16, 26).trim();
						v.add(s.substring(26, 76).trim());
						r.add(v);
						vName.add(fullName);
					}
				}
				count--;
			}

		} catch (Exception e) {
			log.error("Exception in listing objects: "+e.getMessage());
			setError(true);
		}
		setDetail(r);
		setVectorResult(vName);
	}

	public void setVectorResult(Vector newResult) {
		result = newResult;
	}

	public Vector getVectorResult() {
		return result;
	}

	public Vector getDetail() {
		return detail;
	}

	public void setDetail(Vector detail) {
		this.detail = detail;
	}

}
