/*
 * Asks the Dbu0070 program for the libraries of a JD Edwards environment and turns its fixed-width
 * reply into a Vector of 10-character library names. The caller passes the environment name as
 * parms[0]. run upper-cases and pads that name, calls the program, reads the list count, then
 * slices the list string into consecutive 10-character entries. The names become the vector result
 * that getVectorResult returns. On any exception the error flag is set, and the names read so far
 * are still stored.
 */
package com.renmelor.dbu.commands;

import com.ibm.as400.access.AS400;
import com.renmelor.dbu.SystemInfo;
import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0070;

import java.io.StringReader;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ListJdEdwardsLibrariesCommand extends DbuCommand {

	/**
	 * Width of one library entry in the returned list; each read in the loop takes exactly this
	 * many characters.
	 */
	private static final int BUFFER_SIZE = 10;
	private SystemInfo systemInfo;
	private int schemaRule;
	private Vector vName = new Vector();
	private Vector result;
	
	private static Logger log = Logger.getLogger(ListJdEdwardsLibrariesCommand.class);

	public ListJdEdwardsLibrariesCommand(SystemObject so) {
		super(so);
	}

	protected Dbu0070 getDbu0070() {
		return getSysObject().getDbu0070();
	}

	public void run(Object[] parms) {
		// Returns a Vector of library names
		try {
			Dbu0070 api = getDbu0070();
			// Set source field to ("C") for C caller for List
			 api.setSourceAsString(
				padRight("C",' ', 10));
			// Set the JD Edwards environment
			api.setJdeEnvironAsString(
			padRight(((String) parms[0]).toUpperCase(),' ',
					8));

			api.runProgram();

			api.getCompletionMsg();

			// The count decides how many 10-character slices are read; a non-numeric count throws
			// before any name is added.
			int size = Integer.parseInt(api.getListCountAsString());

			StringReader sr = new StringReader(api.getLibListAsString());
			int lengthOfLine = BUFFER_SIZE;
			char[] buffer = new char[lengthOfLine];

			// one fixed-length library name per entry
			for (int i = 0; i < size; i++) {
				// Each read continues where the previous one stopped, so entry i starts at
				// character i*10; for example, the third name spans characters 20 to 29.
				sr.read(buffer, 0, BUFFER_SIZE);
				String s = new String(buffer);
				vName.add(s.substring(0,10));
			}

		} catch (Exception e) {
			log.debug("ListJdEdwardsLibrariesCommand 66 Check error log "+e.getMessage()+"  "+e.getLocalizedMessage());
			e.printStackTrace();
			setError(true);
		}
		// Placed after the try block so the result is set even when the call failed.
		setVectorResult(vName);
	}
	
	protected void set400 (AS400 as400) {
		getDbu0070().set400(as400);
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
}
