/*
 * Lists the record formats of a file through Dbu0119. run sends caller code C with the file and
 * library, each padded to 10. It then reads the returned count and splits the returned list into
 * 40-character entries of five fields each. The parsed vector is stored even when parsing fails
 * partway, so callers get the entries read so far plus the error flag.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0119;

import java.io.StringReader;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ListFormatsCommand extends DbuCommand {

	private Vector vector;
	private static final int BUFFER_SIZE = 40;
	private String strFile;
	private String strLibrary;
	private static Logger log = Logger.getLogger(ListFormatsCommand.class);

	public ListFormatsCommand(SystemObject so) {
		super(so);
	}

	protected Dbu0119 getDbu0119() {
		return getSysObject().getDbu0119();
	}

	/**
	 * Retrieves the list of formats for the file, one 40-character entry
	 * of five fields per format.
	 */
	public void run(Object[] parms) {
		Vector r = new Vector();
		try {
			Dbu0119 api = getDbu0119();
			String file = padRight((String) parms[0],' ',10);
			String library = padRight((String) parms[1],' ',10);
			file = file.concat(library);
			api.setCallerAsString("C");
			api.setListAsString(file);
			api.runProgram();
			// size is the number of entries; a non-numeric size throws before any entry is read,
			// leaving an empty result.
			int size = Integer.parseInt(api.getSizeAsString());
			String list = api.getListAsString();
			StringReader sr = new StringReader(list);
			Vector v;
			char[] buffer = new char[BUFFER_SIZE];
			String s;
			for (int i=0; i<size; i++){
				v = new Vector();
				// Entries lie back to back in the list, so each read advances by one entry.
				sr.read(buffer, 0, BUFFER_SIZE);
				s = new String(buffer);
				// The five fields are 10, 10, 10, 5 and 5 characters wide.
				v.add(s.substring(0,10));
				v.add(s.substring(10,20));
				v.add(s.substring(20,30));
				v.add(s.substring(30,35));
				v.add(s.substring(35,BUFFER_SIZE));
				r.add(v);
			}
		}
		catch (Exception e){
			log.error("ListFormatsCommand 75 " + e.getMessage() + "  " + e.getLocalizedMessage());	
			setError(true);
		}
		// Set outside the try, so even a failed run replaces any earlier result.
		setVectorResult(r);
	}

	public void setVectorResult(Vector v){
		this.vector = v;
	}

	public Vector getVectorResult(){
		return vector;
	}

	public String getStrFile() {
		return strFile;
	}

	public void setStrFile(String strFile) {
		this.strFile = strFile;
	}

	public String getStrLibrary() {
		return strLibrary;
	}

	public void setStrLibrary(String strLibrary) {
		this.strLibrary = strLibrary;
	}	
}
