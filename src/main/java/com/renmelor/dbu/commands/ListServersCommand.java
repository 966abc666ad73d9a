/*
 * Fetches a list of servers from the Dbu0127 program, which is given no input fields here. It
 * parses the reply into rows of a trimmed 10-character name and a trimmed 50-character text. The
 * reply carries no count, so run reads a fixed 200 entries and keeps only those whose name part is
 * not blank. The rows become the vector result; exceptions are logged and set the error flag.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0127;

import java.io.StringReader;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ListServersCommand extends DbuCommand {

	private static final int BUFFER_SIZE = 76;
	
	private Vector result;
	
	private static Logger log = Logger.getLogger(ListServersCommand.class);

	public ListServersCommand (SystemObject so){
		super(so);
	}
	
	protected Dbu0127 getDbu0127 () {
		return getSysObject().getDbu0127();
	}

	public void run(Object[] parms) {

		Vector r = new Vector();
		try {
			Dbu0127 api = getDbu0127();
		
			api.runProgram();
			api.getCompletionMsg();
			
			String list = api.getListAsString();
			
			StringReader sr = new StringReader(list);
			int lengthOfLine = BUFFER_SIZE;
			char[] buffer = new char[lengthOfLine];
			for (int i = 0; i < 200; i++) {
				Vector v = new Vector();
				// Each entry is 60 characters, so entry i starts at character i*60; characters 60
				// to 75 of the buffer are never filled or used.
				sr.read(buffer, 0, 60);
				String s = new String(buffer);
				
				if (!s.substring(0, 10).trim().equals("")) {
					v.add(s.substring(0, 10).trim());
					v.add(s.substring(10, 60).trim());
					r.add(v);
				}
			}

		} catch (Exception e) {
			log.error(e.getMessage());
			setError(true);
		}
		setVectorResult(r);
	}
	
	public void setVectorResult(Vector newResult) {
		result = newResult;
	}

	public Vector getVectorResult() {
		return result;
	}
}
