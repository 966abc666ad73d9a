/*
 * Runs an UPDDTA request with the same parameter layout as a search: file, library, type, member,
 * override format and session number. When the program returns the expected completion message,
 * the data is reloaded through retrieveData using the override format read back after the call.
 * The program's message is then reduced to a short status by statusChanged and stored as the
 * return message. A failed run or an exception stores "Search/Replace Error." and logs the
 * details.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;
import com.renmelor.dbu.datatypes.DbuConstant;

import org.apache.log4j.Logger;

public class SearchReplaceCommand extends RetrieveDataCommand {
	
	private static Logger log = Logger.getLogger(SearchReplaceCommand.class);

	public SearchReplaceCommand(SystemObject so) {
		super(so);
	}

	@Override
	public void run(Object[] parms) {
		log.debug("starting SearchReplaceCommand");
		Dbu0080 api = getDbu0080();
		StringBuffer sb = new StringBuffer(padRight((String)parms[0], ' ', 10));
		sb.append(padRight((String)parms[1], ' ', 10));
		try {
			api.setFileAsString(new String(sb));
			
			String type = ((String)parms[2]).trim();
			// Physical, logical and RDB types are sent as "*FILE"; any other trimmed type is sent
			// padded to 7 characters.
			if (type.equals("*FILEP") || type.equals("*FILEL") || type.equals("*RDB")) {
				api.setDbuTypeAsString(padRight("*FILE", ' ', 7));
    		} else {
    			api.setDbuTypeAsString(padRight(type, ' ', 7));
    		}
			
			api.setMemberAsString(padRight((String)parms[3], ' ', 10));
			api.setOverrideFormatAsString(padRight((String)parms[4], ' ', 7));
			api.setOpCodeAsString(padRight("UPDDTA", ' ', 8));	
			api.setSessionNumberAsString((String)parms[5]);	
			
			
			if (api.runProgram()) {
				log.debug("Dbu0080 run was successful");
				api.getCompletionMsg();
				if (api.getCompletionMsg().equals(DbuConstant.COMPLETION_MSG)) {
					// Only an exact match with the completion constant triggers the reload.
					retrieveData(api.getOverrideFormatAsString());
				} 
				
				String msg = getMessage().trim();
				statusChanged(msg);
				log.debug("SearchReplaceCommand status: " + msg);

			} else {
				statusChanged("Search/Replace Error.");
				// Logs both the program message and the completion message, to help tell failures
				// apart.
				log.debug("SearchReplaceCommand Error 59: " + getMessage() + "  " + api.getCompletionMsg());
			}
			
		} catch (Exception e) {
			log.error("SearchReplaceCommand Exception " + e.getMessage() + "  " + e.getLocalizedMessage());
			statusChanged("Search/Replace Error.");
			setError(true);
		}

	}
	
	/**
	 * Reduces any "Record Found" text to "Record Found." and any "No Records Found" text to "No
	 * Records Found."; other text is trimmed. Null or empty input yields an empty return message.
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
