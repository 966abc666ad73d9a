/*
 * Lists the members of one file through the Dbu0118 program, asking for all members through the
 * padded name *ALL. run takes the file name as parms[0] and the library as parms[1], padding both
 * to 10 characters. It splits the reply into 90-character records, each passed through
 * DbuStringUtil.blankify. Each record becomes a Vector of five columns, stored through setResult.
 * Errors are logged and set the error flag.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0118;
import com.renmelor.dbu.utilities.DbuStringUtil;

import java.io.StringReader;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ListMembersCommand extends DbuCommand {

	private static final int BUFFER_SIZE = 90;
	private String strLibrary;
	
	private static Logger log = Logger.getLogger(ListMembersCommand.class);

	public ListMembersCommand (SystemObject so){
		super(so);
	}

	public void run(Object[] parms) {
		// Returns Vector of Vectors with member name 
		Vector r = new Vector();
		try {
			Dbu0118 api = getSysObject().getDbu0118();
			String file = padRight((String) parms[0],' ', 10);
			String library = padRight((String)parms[1],' ',10);
			api.setFileAsString(file);
			api.setLibraryAsString(library);
			api.setMemberAsString("*ALL      ");
			api.setSkipListAsString(" ");
			api.setCallerAsString("C");
		
			api.runProgram();
			int size = Integer.parseInt(api.getSizeAsString());
			String list = api.getListAsString();
			
			StringReader sr = new StringReader(list);
			int lengthOfLine = BUFFER_SIZE;
			char[] buffer = new char[lengthOfLine];
			// Record i occupies characters i*90 to i*90+89 of the list; its columns are cut at 10,
			// 20, 30 and 40, and the last 50 characters form one field.
			for (int i = 0; i < size; i++) {
				Vector v = new Vector();
				sr.read(buffer, 0, BUFFER_SIZE);
				String s = DbuStringUtil.blankify(new String(buffer));
				//Parse buffer s here
				v.add(s.substring(0,10));
				v.add(s.substring(10,20));
				v.add(s.substring(20,30));
				v.add(s.substring(30,40));
				v.add(s.substring(40,90));
				r.add(v);
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			setError(true);
		}
		setResult(r);
	}

	public String getStrLibrary() {
		return strLibrary;
	}

	public void setStrLibrary(String strLibrary) {
		this.strLibrary = strLibrary;
	}

}
