/*
 * Runs the same Dbu0118 member listing as ListMembersCommand but returns it two ways. The first 10
 * characters of each record go to the vector result, and the full five-column rows go to detail.
 * parms[0] is the file and parms[1] the library, each padded to 10. Both results are set after the
 * try block, so after an exception they hold the records parsed before it. Exceptions here are
 * only logged; the error flag is not set.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0118;
import com.renmelor.dbu.utilities.DbuStringUtil;

import java.io.StringReader;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ListMembersCommandQL extends DbuCommand {

	private static final int BUFFER_SIZE = 90;
	private String strLibrary;
	/**
	 * Names in record order; index i matches row i of detail.
	 */
	private Vector vMembers = new Vector();
	private Vector result;
	private Vector detail;
	
	private static Logger log = Logger.getLogger(ListMembersCommandQL.class);

	public ListMembersCommandQL (SystemObject so){
		super(so);
	}

	public void run(Object[] parms) {
		// Stores the member names as vector result and the full
		// member rows (layout like ListMembersCommand) as detail.
		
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
			for (int i = 0; i < size; i++) {
				Vector v = new Vector();
				sr.read(buffer, 0, BUFFER_SIZE);
				String s = DbuStringUtil.blankify(new String(buffer));
				v.add(s.substring(0,10));
				// Same slice as column 0 of the row, which keeps getVectorResult and getDetail
				// aligned.
				vMembers.add(s.substring(0,10));
				v.add(s.substring(10,20));
				v.add(s.substring(20,30));
				v.add(s.substring(30,40));
				v.add(s.substring(40,90));
				r.add(v);
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		setDetail(r);
		setVectorResult(vMembers);
	}

	public String getStrLibrary() {
		return strLibrary;
	}

	public void setStrLibrary(String strLibrary) {
		this.strLibrary = strLibrary;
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
