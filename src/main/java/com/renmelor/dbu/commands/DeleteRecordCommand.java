/*
 * Deletes a record through Dbu0080 with the DLTRCD op code. The error flag starts set and is
 * cleared only when the program runs and returns an empty message. commandMessage gives callers
 * the program's message, a fixed failure text, or the exception text.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;

import java.util.Vector;

import org.apache.log4j.Logger;

public class DeleteRecordCommand extends DbuMainCommand {

	private String commandMessage = "";
	private static Logger log = Logger.getLogger(ChangeRecordCommand.class);

	public DeleteRecordCommand(SystemObject so) {
		super(so);
	}

	public void run(Object[] parms) {
		Dbu0080 api = getDbu0080();
		// Set first so that every early exit, including an exception, leaves the command marked as
		// failed.
		setError(true);
		StringBuffer sb = new StringBuffer(padRight((String) parms[0],' ',10));
		sb.append(padRight((String) parms[1],' ',10));
		try {
			api.setFileAsString(new String(sb));
			String type = ((String) parms[2]).trim();
			// *FILEP, *FILEL and *RDB are sent as *FILE; any other trimmed type passes through
			// padded to 7.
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
			api.setOpCodeAsString(padRight("DLTRCD",' ',8));
			api.setSessionNumberAsString((String) parms[7]);
			if (api.runProgram()){
				commandMessage = getMessage().trim();
				// An empty message is the only success signal; any non-empty text keeps the error
				// flag set.
				if (getMessage().trim().length() == 0) {
					log.debug("DeleteRecordCommand " + commandMessage);
					setError(false);
				}
				else {
					log.debug("DeleteRecordCommand 66 " + getMessage().trim());
				}
			}
			else {
				log.debug("DeleteRecordCommand Error Deleting Record.");
				commandMessage = "Error Deleting Record.";
			}
		}
		catch (Exception e) {
			log.debug("DeleteRecordCommand Exception " + e.getMessage() + "  " + e.getLocalizedMessage());
			log.error(e.getMessage());
			commandMessage = "DeleteRecordCommand Exception " + e.getMessage() + "  " + e.getLocalizedMessage();
		}
		// An empty result vector is set on every path, including after an exception.
		setResult(new Vector());
	}

	public String getCommandMessage(){
		return commandMessage;
	}

}
