/*
 * Sends a SIGNOFF request; this method sets only the operation code. On success the completion
 * message is kept and can be read through getApiMessage. A failed run or an exception sets the
 * inherited error flag instead.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;

import org.apache.log4j.Logger;

public class SignoffCommand extends DbuMainCommand {
	/**
	 * Starts empty, so getApiMessage returns "" unless a run has succeeded.
	 */
	private String apiMessage = "";
	private static Logger log = Logger.getLogger(SignoffCommand.class);
	
	public SignoffCommand (SystemObject so) {
		super(so);
	}

	@Override
	public void run(Object[] parms) {
		Dbu0080 api = getDbu0080();
		
		try {
			api.setOpCodeAsString(padRight("SIGNOFF", ' ', 8));
			
			log.info("before runProgram");
			
			if (api.runProgram()) {
				log.info("after runProgram");
				apiMessage = api.getCompletionMsg();
				log.info("apiMessage: " + apiMessage);
			
				// Extra logging happens only when the program returned non-blank message text.
				if(getMessage().trim().length() != 0) {
					log.info("SignoffCommand getMessage() " + getMessage());
					log.info("SignoffCommand api.getCompletionMsg() " + api.getCompletionMsg());
				}
			} else {
				
				log.error("SignoffCommand Error signing off.");
				error=true;
			}
			log.info("after runProgram loop");	
		} catch (Exception e) {
			log.error("SignoffCommand Exception");
			error=true;
		}
	}

	public String getApiMessage() {
		return apiMessage;
	}

}
