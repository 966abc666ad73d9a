/*
 * Runs a SEARCH request and, when the program ends with the expected completion message, loads the
 * matching data through the inherited retrieveData. parms holds the file, library, type, member,
 * override format and session number, in that order. Whatever the outcome, statusChanged condenses
 * the program's message into a short status and stores it as the return message.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;
import com.renmelor.dbu.datatypes.DbuConstant;

import org.apache.log4j.Logger;

public class SearchCommand extends RetrieveDataCommand {
	
	private static Logger log = Logger.getLogger(SearchCommand.class);

	public SearchCommand(SystemObject so) {
		super(so);
	}

	@Override
	public void run(Object[] parms) {
		Dbu0080 api = getDbu0080();
		// The file field is built from file and library, each padded to 10 characters, giving 20
		// characters.
		StringBuffer sb = new StringBuffer(padRight((String)parms[0], ' ', 10));
		sb.append(padRight((String)parms[1], ' ', 10));
		try {
			api.setFileAsString(new String(sb));
			
			String type = ((String)parms[2]).trim();
			if (type.equals("*FILEP") || type.equals("*FILEL") || type.equals("*RDB")) {
				api.setDbuTypeAsString(padRight("*FILE", ' ', 7));
    		} else {
    			api.setDbuTypeAsString(padRight(type, ' ', 7));
    		}
			
			api.setMemberAsString(padRight((String)parms[3], ' ', 10));
			api.setOverrideFormatAsString(padRight((String)parms[4], ' ', 7));
			api.setOpCodeAsString(padRight("SEARCH", ' ', 8));	
			api.setSessionNumberAsString((String)parms[5]);	
			
			if (api.runProgram()) {
				// Data is loaded only on an exact match with the completion constant; on any other
				// completion the message is still reported.
				if (api.getCompletionMsg().equals(DbuConstant.COMPLETION_MSG)) {
					retrieveData(api.getOverrideFormatAsString());
				} 
				
				String msg = getMessage().trim();
				statusChanged(msg);
			} else {
				// runProgram returned false, so no program message is used.
				statusChanged("Search Error.");
			}
			
		} catch (Exception e) {
			log.error(e.getMessage());
			statusChanged("Search Error.");
			setError(true);
		}

	}
	
	/**
	 * Text containing "Record Found" becomes "Record Found.", and text containing "No Records
	 * Found" becomes "No Records Found."; "Records Found" does not contain "Record Found", so the
	 * branch order does not swap them. Any other text is trimmed and used as it is. Null or empty
	 * input stores an empty message.
	 */
	public void statusChanged(String status) {
		StringBuffer sb = new StringBuffer();
		
		if (status == null || status.equals(""))   
			; 
		else if (status.contains("Record Found")) {
			sb.append("Record Found.");
		} else if (status.contains("No Records Found")) {
			sb.append("No Records Found.");
		} else {
			sb.append(status.trim());
		}
		
		String msg = new String(sb);
		setReturnMsg(msg);
	}
}
