/*
 * Sends an RTVSCH request through the Dbu0080 program call and returns the program's message as a
 * one-element result vector. The type and member come from fields, and the session number also
 * comes from a field, so setStrType, setStrMember and setSessionNumber must be called before run.
 * The file and library come from parms[1] and parms[2]. An exception is logged and sets the error
 * flag, but the result vector is still built afterwards.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;

import java.util.Vector;

import org.apache.log4j.Logger;

public class RetrieveSearchCommand extends DbuMainCommand {
	private String strFile;
	private String strType;
	private String strLibrary;
	private String strMember;
	private String sessionNumber;
	private static Logger log = Logger.getLogger(RetrieveSearchCommand.class);
	
	public RetrieveSearchCommand (SystemObject so) {
		super(so);
	}

	@Override
	public void run(Object[] parms) {
		Dbu0080 api = getDbu0080();
		String type = getStrType();	
		// The file field is the file name padded to 10 characters followed by the library padded
		// to 10, so "CUST" and "PRODLIB" become one 20-character value.
		String file = padRight((String)parms[1], ' ', 10);
		String library = padRight((String)parms[2], ' ', 10);
		file=file.concat(library);
		 
		try {
			api.setFileAsString(file);
			
			// Physical, logical and RDB types are all sent as the generic "*FILE" type; any other
			// type is passed as given, padded to 7 characters. A null type throws here and is
			// handled by the catch below.
			if (type.equals("*FILEP") || type.equals("*FILEL") || type.equals("*RDB")) {
				api.setDbuTypeAsString(padRight("*FILE", ' ', 7));
    		} else {
    			api.setDbuTypeAsString(padRight(type, ' ', 7));
    		}
			
			String member = getStrMember();
			api.setMemberAsString(padRight(member, ' ', 10));
			// Unlike the other fields, the session number is passed without padding.
			api.setSessionNumberAsString(sessionNumber);
			api.setOpCodeAsString(padRight("RTVSCH", ' ', 8));	
			// Sets the message field to ten blanks before the program runs.
			api.setMessageAsString("          ");
			api.runProgram();
			
		} catch (Exception e) {
			log.error(e.getMessage());
			setError(true);
		}
		
		// Runs whether or not the call succeeded, so the result always holds whatever getMessage()
		// returns at this point.
		Vector v = new Vector();
		v.add(getMessage());
		setResult(v);
}

	/**
	 * @return the strFile
	 */
	public String getStrFile() {
		return strFile;
	}

	/**
	 * @param strFile the strFile to set
	 */
	public void setStrFile(String strFile) {
		this.strFile = strFile;
	}

	/**
	 * @return the strType
	 */
	public String getStrType() {
		return strType;
	}

	/**
	 * @param strType the strType to set
	 */
	public void setStrType(String strType) {
		this.strType = strType;
	}

	/**
	 * @return the strLibrary
	 */
	public String getStrLibrary() {
		return strLibrary;
	}

	/**
	 * @param strLibrary the strLibrary to set
	 */
	public void setStrLibrary(String strLibrary) {
		this.strLibrary = strLibrary;
	}

	/**
	 * @return the strMember
	 */
	public String getStrMember() {
		return strMember;
	}

	/**
	 * @param strMember the strMember to set
	 */
	public void setStrMember(String strMember) {
		this.strMember = strMember;
	}

	/**
	 * @return the sessionNumber
	 */
	@Override
	public String getSessionNumber() {
		return sessionNumber;
	}

	/**
	 * @param sessionNumber the sessionNumber to set
	 */
	@Override
	public void setSessionNumber(String sessionNumber) {
		this.sessionNumber = sessionNumber;
	}

}
