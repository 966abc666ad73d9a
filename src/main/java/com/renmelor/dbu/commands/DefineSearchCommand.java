/*
 * Defines a search on a file through Dbu0080 with the DFNSCH op code. The search criteria are
 * first written into a user space, then the program runs. Unless its message looks like an error,
 * the matching data is fetched through the inherited retrieveData. Every outcome is reduced by
 * statusChanged to a short text kept in returnMsg, and exceptions also set the error flag.
 * isSubset reads a flag from the database key the program returns.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.ChangeUserSpace;
import com.renmelor.dbu.api.Dbu0080;

import java.io.IOException;

import org.apache.log4j.Logger;

public class DefineSearchCommand extends RetrieveDataCommand {

	private String returnMsg = "";
	private static Logger log = Logger.getLogger(DefineSearchCommand.class);

	public DefineSearchCommand(SystemObject so) {
		super(so);
	}

	public void run(Object[] parms) {
		Dbu0080 api = getDbu0080();
		StringBuffer sb = new StringBuffer(padRight((String) parms[0],' ',10));
		sb.append(padRight((String) parms[1],' ',10));
		try {
			api.setFileAsString(new String(sb));
			String type = ((String) parms[2]).trim();
			// *FILEP, *FILEL, *FILED and *RDB all go to the program as *FILE; other types pass
			// through padded to 7.
			if (type.equals("*FILEP") || type.equals("*FILEL")
					|| type.equals("*FILED") || type.equals("*RDB")){
				api.setDbuTypeAsString(padRight("*FILE",' ',7));
			}
			else {
				api.setDbuTypeAsString(padRight(type,' ',7));
			}
			api.setMemberAsString(padRight((String) parms[3],' ',10));
			api.setOpCodeAsString(padRight("DFNSCH",' ',8));
			api.setOverrideFormatAsString(padRight((String) parms[4],' ',7));
			api.setSessionNumberAsString((String) parms[5]);
			setSessionNumber((String) parms[5]);
			api.setMessageAsString((String) parms[6]);
			ChangeUserSpace us = getChangeUserSpace();
			// Parameters 7 and 8 are joined and written at offset 1 of the user space with their
			// full length. This must finish before Dbu0080 runs. A failed write aborts with the
			// completion message as the exception text.
			sb = new StringBuffer((String)parms[7]);
			sb.append((String) parms[8]);
			String data = new String (sb);
			int length = data.length();
			us.setOffsetAsInt(1);
			us.setLengthAsInt(length);
			us.setDataAsString(data);
			if (!us.runProgram()) throw new Exception(us.getCompletionMsg());
			us.getCompletionMsg();
			if (api.runProgram()){
				String returnMessage = getMessage().trim();
				// The status is recorded before the error check, so returnMsg holds the program's
				// message even when no data is retrieved.
				statusChanged(returnMessage);
				// if there was no error
				if ( !returnMessage.contains("Error") &&  !returnMessage.contains("error") 
						&&  !returnMessage.contains("not valid") && !returnMessage.contains("not created") ) {
					// The error test works on substrings: any message containing Error, error, not
					// valid or not created skips retrieval.
					retrieveData(api.getOverrideFormatAsString());
					log.debug("DefineSearchCommand 73 " + returnMessage + "  " + api.getCompletionMsg() );
				}
			}
			else {
				log.info("DefineSearchCommand: Error Defining Search.");
				statusChanged( api.getCompletionMsg() );
			}
		}
		catch (IOException ioe){
			log.error("DefineSearchCommand 83 " + ioe.getMessage() + "  " + ioe.getLocalizedMessage());
			statusChanged("Error Defining Search.");
			setError(true);
		}
		catch (Exception e) {
			log.error("DefineSearchCommand 87 " + e.getMessage() + "  " + e.getLocalizedMessage());
			statusChanged("Error Defining Search.");
			setError(true);
		}
	}

	private void statusChanged(String status) {
		StringBuffer sb = new StringBuffer();
		// A null or empty status gives an empty message. A status containing Record Found or No
		// Records Found becomes that phrase with a period. Anything else is kept, trimmed.
		if (status != null && !status.equals("")){
			if (status.contains("Record Found")){
				sb.append("Record Found.");
			}
			else if (status.contains("No Records Found")){
				sb.append("No Records Found.");
			}
			else {
				sb.append(status.trim());
			}
		}
		String msg = new String(sb);
		setReturnMsg(msg);
		log.info("DefineSearchCommand 110 " + msg);
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String message) {
		this.returnMsg = message;
	}

	public boolean isSubset(){
		boolean retVal = false;
		try {
			// Character 6 of the database key is the subset flag; a key shorter than 7 characters
			// throws and the method returns false.
			retVal = getDbu0080().getDbKeyAsString().substring(6, 7).equals("Y");
		}
		catch (Exception e) {
			log.error("DefineSearchCommand 131 " + e.getMessage() + "  " + e.getLocalizedMessage());
		}
		return retVal;
	}
}
