/*
 * Runs a request whose operation code comes from parms[1], with the uppercased parms[0] in the
 * member field and all other fields blank. On success the result holds the returned operation code
 * and the trimmed message, and userInfo is taken from the db key. The error flag is set unless the
 * program returned "SIGNON". A failed run or an exception records its text in errorMessage and
 * leaves the result null.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;

import java.util.Vector;

import org.apache.log4j.Logger;

public class SignonCommand extends DbuMainCommand {
	private String userInfo;
	private String errorMessage = "";
	/**
	 * Holds the trimmed operation code the program returned; it stays null until a run succeeds.
	 */
	private String opCode;
	
	private static Logger log = Logger.getLogger(SignonCommand.class);
	
	public SignonCommand (SystemObject systemObject) {
		super(systemObject);
	}

	@Override
	public void run(Object[] parms) {
		Dbu0080 api = getDbu0080();
		// Clears the result from any earlier run, so a failure leaves it null.
		setResult(null);
		
		try {
			api.setFileAsString("");
			api.setDbuTypeAsString("");
			// For example, "usr1" becomes "USR1" padded with six spaces to 10 characters.
			api.setMemberAsString(padRight(((String)parms[0]).toUpperCase(), ' ', 10));
			api.setOverrideFormatAsString("");
			api.setOverrideModeAsString("");
			api.setOverrideOptionAsString("");
			api.setRevokeAddAsString("");
			api.setRevokeChgAsString("");
			api.setRevokeDltAsString("");
			api.setOpCodeAsString(padRight(((String)parms[1]), ' ', 8));
			api.setSessionNumberAsString("");
			api.setMessageAsString("");
			api.setEntriesAsString("");
			api.setAccessAsString("");
			api.setDbKeyAsString(new byte[0]);

			if (api.runProgram()) {
				api.setTimeOut(0);
				Vector<String> v = new Vector<String>();
				opCode = api.getOpCodeAsString().trim();
				String message = getMessage().trim();	
				
				v.add(opCode);
				v.add(message);
			
				setUserInfo(getDbu0080().getDbKeyAsString());
				setResult(v);
				// The result is set even when the returned operation code is not "SIGNON"; callers
				// must check the error flag.
				if (!(opCode.equals("SIGNON"))) {
					setError(true);
				} 
			
				if(message.length() != 0) {
					// The message is prefixed with the system object's name and two spaces.
					errorMessage = getSysObject().getName() + "  " + message;
					log.debug("SignonCommand " + getSysObject().getName() + "  " + message);
				}
			} else {
				// In this branch only errorMessage records the failure; the error flag is not set.
				errorMessage = api.getCompletionMsg();
				log.error("Error Signing on.");
			}
		} catch (Exception e) {
			errorMessage = e.getMessage();
			log.error(e.getMessage() + "  " + e.getLocalizedMessage());

		}
	}

	public String getUserInfo() {
		return userInfo;
	}
	
	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public String getOpCode() {
		return opCode;
	}

}
