/*
 * Sends a print request to the Dbu0080 program. run packs the positional parameters into
 * fixed-width fields, runs the program, and sets the error flag when the program fails or an
 * exception is thrown. getMessage reads the program's message field back afterwards, returning an
 * empty string if that read fails.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;

import org.apache.log4j.Logger;

public class DbuPrintCommand extends DbuMainCommand {
	
	private static Logger log = Logger.getLogger(DbuPrintCommand.class);
	
	public DbuPrintCommand(SystemObject so){
		super(so);
	}
	
	public void run(Object[] parms) {
		Dbu0080 api = getDbu0080();
		
		// The file field is the object name padded to 10 characters followed by the library padded
		// to 10, e.g. "CUSTMAST" and "QGPL" give "CUSTMAST  QGPL      ".
		StringBuffer sb = new StringBuffer(padRight(parms[0].toString(),' ',10));
		sb.append(padRight(parms[1].toString(),' ',10));
		try {
			api.setFileAsString(new String(sb));
			String s = ((String) parms[2]).trim();
			// Both PF and LF go to the program as the single type *FILE; any other trimmed type
			// passes through padded to 7.
			if (s.equals("PF") || s.equals("LF")){
				api.setDbuTypeAsString(padRight("*FILE",' ',7));
			} else {
				api.setDbuTypeAsString(padRight(s,' ',7));
			}
			api.setMemberAsString(padRight(((String) parms[3]).toUpperCase(),' ',10));
			api.setOverrideFormatAsString(padRight((String) parms[4],' ',7));
			api.setOverrideModeAsString(padRight((String) parms[5],' ',7));
			api.setOverrideOptionAsString(padRight((String) parms[6],' ',7));
			api.setRevokeAddAsString("");
			api.setRevokeChgAsString("");
			api.setRevokeDltAsString("");
			api.setOpCodeAsString(padRight((String) parms[9],' ',8));
			// The parameters are not in field order: 7 is the session, 8 the entry count and 9 the
			// op code.
			api.setSessionNumberAsString((String) parms[7]);
			api.setMessageAsString("");
			// The entry count is zero-filled on the left to 5 digits, e.g. "12" becomes "00012".
			api.setEntriesAsString(padLeft((String) parms[8], '0', 5));
			api.setAccessAsString("");
			api.setDbKeyAsString(new byte[0]);
			if (api.runProgram()){
				api.getCompletionMsg();
				if (getMessage().trim().length()!=0)
					log.debug("DbuPrintCommand 53 " + getMessage());
			}
			else {
				log.debug("DbuPrintCommand: Error printint record.");
				setError(true);
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			setError(true);
		}
	}
	
	public String getMessage(){
		String retVal = "";
		try{
			retVal = getDbu0080().getMessageAsString();
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return retVal;
	}
}
