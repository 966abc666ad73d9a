/*
 * Lists the contents of one library through the Dbu0121 program and splits its reply into
 * 65-character records. For each record, run builds a row of name, 5-character attribute and a
 * 35-character text. It collects these rows as the general result and the names alone as the
 * vector result. Records whose attribute starts with .RDB get the name prefix .RDB_, the prefix
 * ListObjectsCommand strips from its library argument. The completion message is kept for
 * getMessage. A failure sets the error flag while still storing what was parsed.
 */
package com.renmelor.dbu.commands;

import com.ibm.as400.access.AS400;
import com.renmelor.dbu.SystemInfo;
import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0121;

import java.io.StringReader;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ListLibrariesCommand extends DbuCommand {

	/**
	 * Record width in the list; only the first 50 characters of each record are used below.
	 */
	private static final int BUFFER_SIZE = 65;
	private SystemInfo systemInfo;
	private int schemaRule;
	private Vector vName = new Vector();
	private Vector result;
	private String message = "";

	private static Logger log = Logger.getLogger(ListLibrariesCommand.class);

	public ListLibrariesCommand(SystemObject so) {
		super(so);
	}

	protected Dbu0121 getDbu0121() {
		return getSysObject().getDbu0121();
	}

	public void run(Object[] parms) {
		log.debug("ListLibrariesCommand.run");

		Vector r = new Vector();
		try {
			Dbu0121 api = getDbu0121();
			// Set library to list

			api.setLibraryAsString(padRight(((String) parms[0])
					.toUpperCase(), ' ', 10));
			api.setCallerAsString("C");

			api.runProgram();
			message = api.getCompletionMsg();
			// Number of 65-character records to read from the list string.
			int size = Integer.parseInt(api.getSizeAsString());

			String list = api.getListAsString();
			StringReader sr = new StringReader(list);
			int lengthOfLine = BUFFER_SIZE;
			char[] buffer = new char[lengthOfLine];
			for (int i = 0; i < size; i++) {
				Vector v = new Vector();
				String s;
				String name;
				String attribute;

				sr.read(buffer, 0, BUFFER_SIZE);
				s = new String(buffer);
				name = s.substring(0, 10);
				// Characters 10 to 14 hold the attribute. For example, a record with attribute
				// .RDB and name SALES yields the name .RDB_SALES followed by the name's padding
				// blanks.
				attribute = s.substring(10, 15);

				if (attribute.substring(0, 4).equals(".RDB")) {
					name = ".RDB_" + name;
				}

				v.add(name);
				vName.add(name);
				v.add(attribute);
				// Characters 15 to 49 form the third column of the row.
				v.add(s.substring(15, 50));
				r.add(v);
			}

		} catch (Exception e) {
			log.error("Exception in listing libraries " + e.getMessage());
			e.printStackTrace();
			setError(true);
		}
		setResult(r);
		setVectorResult(vName);
	}
	
	protected void set400 (AS400 as400) {
		getDbu0121().set400(as400);
	}
	
	public void setVectorResult(Vector newResult) {
		result = newResult;
	}

	public Vector getVectorResult() {
		return result;
	}

	public SystemInfo getSystemInfo() {
		return systemInfo;
	}

	public void setSystemInfo(SystemInfo systemInfo) {
		this.systemInfo = systemInfo;
	}

	public int getSchemaRule() {
		return schemaRule;
	}

	public void setSchemaRule(int schemaRule) {
		this.schemaRule = schemaRule;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Reads the error flag that run sets when an exception occurs.
	 */
	public boolean hasError() {
		return error;
	}

}
