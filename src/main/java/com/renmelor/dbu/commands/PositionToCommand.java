/*
 * Base for commands that position a file at a record through the Dbu0080 program obtained from
 * getDbu0080. doRun fills the program's fields from parms in a fixed order: file and library (0,
 * 1), type (2), member (3), three override values (4 to 6), session number (7), access (8) and key
 * (9). The opcode comes from the caller. The three-argument doRun sets inEBCDIC for one call,
 * which decides whether the key is passed as raw bytes or converted from a string. Results are
 * only logged.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.Dbu0080;

import org.apache.log4j.Logger;

public abstract class PositionToCommand extends DbuMainCommand {

	private boolean inEBCDIC = false;
	private static Logger log = Logger.getLogger(PositionToCommand.class);

	public PositionToCommand(SystemObject so) {
		super(so);
	}

	/**
	 * The flag is cleared after the call, so a later two-argument doRun converts the key from a
	 * string again.
	 */
	public void doRun(Object[] parms, String opcode, boolean EBCDIC) {

		inEBCDIC = EBCDIC;
		doRun(parms, opcode) ;
		inEBCDIC = false;
	}

	public void doRun(Object[] parms, String opcode) {

		Dbu0080 api = getDbu0080();
		StringBuffer sb = new StringBuffer(padRight((String) parms[0],' ', 10));
		sb.append(padRight((String) parms[1],' ',10));
		
		try {
			api.setInEBCDIC(inEBCDIC);
			api.setFileAsString(new String(sb));
			String type = ((String) parms[2]).trim();
			// Physical, logical and RDB entries are all sent as *FILE; any other type passes
			// through padded to 7.
			if (type.equals("*FILEP") || type.equals("*FILEL") || type.equals("*RDB")) {
				api.setDbuTypeAsString(padRight("*FILE",' ', 7));
			} else {
				api.setDbuTypeAsString(padRight(type,' ', 7));
			}
			api.setMemberAsString(padRight((String) parms[3],' ', 10));
			api.setOverrideFormatAsString(padRight((String) parms[4],' ',7));
			api.setOverrideModeAsString(padRight((String) parms[5],' ',7));
			api.setOverrideOptionAsString(padRight((String) parms[6],' ',7));
			api.setOpCodeAsString(padRight(opcode,' ',8));
			api.setSessionNumberAsString(((String) parms[7]));
			api.setAccessAsString(padRight((String) parms[8],' ',7));
			if (inEBCDIC) {
				// In EBCDIC mode parms[9] must already be a byte array; otherwise its toString is
				// encoded with the platform default charset.
				api.setDbKeyAsString((byte[]) parms[9]);
			} else {
				api.setDbKeyAsString(parms[9].toString().getBytes());
			}
			boolean ok = api.runProgram();

			if (ok) {
				api.getCompletionMsg();
				log.info("PositionToCommand "+api.getCompletionMsg() + "  " + getMessage().trim());
			} else {
				log.error("PositionToCommand Set Record Error. "+api.getCompletionMsg() + "  " + getMessage().trim());
			}
		} catch (Exception e) {
			log.error("PositionToCommand Check Error Log "+api.getCompletionMsg() + "  " + e.getLocalizedMessage());
		}
	}
}
