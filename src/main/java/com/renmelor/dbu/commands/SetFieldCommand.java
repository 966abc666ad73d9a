/*
 * Writes the text form of the field metadata into the change program from getChangeUserSpace. It
 * then runs the main program with SETFLD and passes the number of metadata entries, so the two
 * calls must happen in that order. setDbuMetaData must be called before run. If the first program
 * fails, an exception is thrown with its completion message, which skips the SETFLD call. Any
 * failure sets the error flag.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;
import com.renmelor.dbu.datatypes.DbuMetaData;

import org.apache.log4j.Logger;

public class SetFieldCommand extends DbuMainCommand {

	/**
	 * The text from toString is the data that gets written, and the size of getData is the entry
	 * count. If this is null, run fails and sets the error flag.
	 */
	private DbuMetaData dbuMetaData;
	private static Logger log = Logger.getLogger(SetFieldCommand.class);

	public SetFieldCommand(SystemObject so) {
		super(so);
	}
	
	@Override
	public void run(Object[] parms) {

		try {
			StringBuffer sb = new StringBuffer();

			int entries = 0;
			
			// The entry count is the number of metadata data items; for example, 12 items are sent
			// as "00012".
			entries+=dbuMetaData.getData().size();
			sb.append(dbuMetaData.toString());
			int length = sb.length();
			// Writes from offset 1 for exactly the length of the metadata text.
			getChangeUserSpace().setOffsetAsInt(1);
			getChangeUserSpace().setLengthAsInt(length);
			getChangeUserSpace().setDataAsString(sb.toString());
			if (!getChangeUserSpace().runProgram()) throw new Exception(getChangeUserSpace().getCompletionMsg());
			getChangeUserSpace().getCompletionMsg(); // throw away message

			/*
			 * run the API
			 */
			Dbu0080 api = getDbu0080();

			// parms holds file, library, type, member, override format, mode, option, session
			// number and access, in that order.
			StringBuffer sb1 = new StringBuffer(padRight((String)parms[0], ' ', 10));
			sb1.append(padRight((String)parms[1], ' ', 10));
			api.setFileAsString(new String(sb1));
			
			String type = ((String)parms[2]).trim();
			// The three file-like types are sent as the generic "*FILE"; any other type is sent
			// padded to 7 characters.
			if (type.equals("*FILEP") || type.equals("*FILEL") || type.equals("*RDB")) {
				api.setDbuTypeAsString(padRight("*FILE", ' ', 7));
    		} else {
    			api.setDbuTypeAsString(padRight(type, ' ', 7));
    		}
			
			api.setMemberAsString(padRight((String)parms[3], ' ', 10));
			api.setOverrideFormatAsString(padRight((String)parms[4], ' ', 7));
			api.setOverrideModeAsString(padRight((String)parms[5], ' ', 7));
			api.setOverrideOptionAsString(padRight((String)parms[6], ' ', 7));
			api.setOpCodeAsString(padRight("SETFLD", ' ', 8));	
			api.setSessionNumberAsString((String)parms[7]);	
			api.setAccessAsString(padRight((String)parms[8], ' ', 7));
			// The count is zero-padded on the left to 5 digits.
			api.setEntriesAsString(padLeft(String.valueOf(entries).trim(), '0', 5));
				
			if (getDbu0080().runProgram()) {
				getDbu0080().getCompletionMsg(); 
				log.debug("SetFieldCommand Message: " + getDbu0080().getCompletionMsg().trim() + "|");
			} else {
				log.error("SetFieldCommand Error Setting Field.");
				setError(true);
			}
		} catch (Exception e) {
			log.error("SetFieldCommand Check Error Log: " + e.getLocalizedMessage() + "  " + e.getMessage());
			setError(true);
		}
	}

	public DbuMetaData getDbuMetaData() {
		return dbuMetaData;
	}

	public void setDbuMetaData(DbuMetaData dbuMetaData) {
		this.dbuMetaData = dbuMetaData;
	}

}
