/*
 * Fetches the relations of one file through the Dbu0101 program and returns them as rows of two
 * columns. run passes 20 blanks as the first parameter and the file and library, each padded to 10
 * and joined, as the second. It then passes the fixed values blank, C and 0. After the call,
 * parameter 5 gives the record count and parameter 7 the list of 73-character records. The same
 * Vector of rows is stored as both the general and the vector result; exceptions are only logged.
 */
package com.renmelor.dbu.commands;

import com.ibm.as400.access.AS400;
import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0101;
import com.renmelor.dbu.utilities.DbuStringUtil;

import java.io.StringReader;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ListRelationsCommand extends DbuCommand {

	private static final int BUFFER_SIZE = 73;
	private Vector vector;
	private String strFile;
	private String strLibrary;
	private static Logger log = Logger.getLogger(ListRelationsCommand.class);

	public ListRelationsCommand(SystemObject so) {
		super(so);
	}

	protected Dbu0101 getDbu0101() {
		return getSysObject().getDbu0101();
	}

	public void run(Object[] parms) {

		Vector r = new Vector();

		try {
			Dbu0101 api = getDbu0101();

			api.setParm1AsString(padRight(
					" ", ' ', 20));
			String file = padRight((String) parms[0], ' ', 10);
			String library = padRight((String) parms[1], ' ', 10);
			// File first, then library, giving one 20-character value; for example, CUSTOMER and
			// MYLIB become CUSTOMER followed by two blanks, then MYLIB and five blanks.
			file = file.concat(library);
			api.setParm2AsString(file);
			api.setParm3AsString(" ");
			api.setParm4AsString("C");
			api.setParm6AsString("0");

			api.runProgram();

			int size = Integer.parseInt(api.getParm5AsString());

			String list = api.getParm7AsString();

			StringReader sr = new StringReader(list);
			int lengthOfLine = BUFFER_SIZE;
			char[] buffer = new char[lengthOfLine];

			// Each record, after blankify, splits at character 22 into a 22-character first column
			// and a 51-character second column.
			for (int i = 0; i < size; i++) {
				Vector v = new Vector();
				sr.read(buffer, 0, BUFFER_SIZE);
				String s = DbuStringUtil.blankify(new String(buffer));

				v.add(s.substring(0, 22));
				v.add(s.substring(22, 73));

				r.add(v);

			}

		} catch (Exception e) {
			log.error(e.getMessage());
		}
		
		setResult(r);
		setVectorResult(r);
	}
	
	protected void set400 (AS400 as400) {
		getDbu0101().set400(as400);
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

	public void setVectorResult(Vector v) {
		this.vector = v;
	}

	public Vector getVectorResult() {
		return vector;
	}
}
