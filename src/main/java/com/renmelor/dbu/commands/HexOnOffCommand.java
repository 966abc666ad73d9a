/*
 * Sends a caller-chosen op code (parameter 10) to Dbu0080, along with the file, type, member,
 * overrides, session, database key and an optional access value. The outcome is only logged: the
 * command sets no error flag, and its only change to the result is clearing it at the start.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;

import org.apache.log4j.Logger;

public class HexOnOffCommand extends DbuMainCommand {

	private static Logger log = Logger.getLogger(HexOnOffCommand.class);

	public HexOnOffCommand(SystemObject so) {
		super(so);
	}

	public void run(Object[] parms) {
		Dbu0080 api = getDbu0080();
		// The result is cleared up front, so callers see null after this command whatever the
		// outcome.
		setResult(null);
		StringBuffer sb = new StringBuffer(padRight((String) parms[0],' ',10));
		sb.append(padRight((String) parms[1],' ',10));
		try {
			api.setFileAsString(new String(sb));
			String type = ((String) parms[2]).trim();
			if (type.equals("*FILEP") || type.equals("*FILEL") 
					 || type.equals("*RDB")){
				api.setDbuTypeAsString(padRight("*FILE",' ',7));
			}
			else {
				api.setDbuTypeAsString(padRight(type,' ',7));
			}
			api.setMemberAsString(padRight((String) parms[3],' ',10));
			api.setOverrideFormatAsString(padRight((String) parms[4],' ',7));
			api.setOverrideModeAsString(padRight((String) parms[5],' ',7));
			api.setOverrideOptionAsString(padRight((String) parms[6],' ',7));
			api.setOpCodeAsString(padRight((String) parms[10],' ',8));
			api.setSessionNumberAsString((String) parms[7]);
			// Parameter 9 is sent as the database key, converted to bytes in the platform default
			// encoding.
			api.setDbKeyAsString(((String) parms[9]).getBytes());
			api.setMessageAsString("");
			// Access is written only when parameter 8 is present; otherwise no access value is set
			// before the run.
			if (parms[8] != null){
				api.setAccessAsString(padRight((String)parms[8],' ',7));
			}
			if (api.runProgram()){
				if (getMessage().trim().length() != 0)
					log.info("HexOnOffCommand " + getMessage().trim());
			}
			else {
				log.error("Error turning hex off.");
			}
		}
		catch (Exception e) {
			log.error("HexOnOffCommand error " + e.getMessage());
		}
	}
}
