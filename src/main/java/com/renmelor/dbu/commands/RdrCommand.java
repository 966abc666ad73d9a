/*
 * Drives the Dbu0080 program for a single record operation and writes record data to a user space.
 * run fills the program fields from parms as PositionToCommand.doRun does, except that the opcode
 * comes from parms[10] and the key is always a string. On success, run keeps the trimmed message
 * and completion message for the getters. changeUserSpace joins amd and dataStream into one byte
 * block and writes it from offset 1 through ChangeUserSpace. A failed write sets the error flag,
 * while run only logs its failures.
 */
package com.renmelor.dbu.commands;

import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.ChangeUserSpace;
import com.renmelor.dbu.api.Dbu0080;

import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

public class RdrCommand extends DbuMainCommand {

	/**
	 * Text written at the start of the user space, ahead of the data stream bytes.
	 */
	private String amd;
	private byte[] dataStream;
	private String message;

	private String completionMessage;
	
	private static Logger log = Logger.getLogger(RdrCommand.class);

	public RdrCommand(SystemObject so) {
		super(so);
	}

	/**
	 * A null amd or dataStream counts as empty, so with both null a block of length 0 is written.
	 */
	public void changeUserSpace() {
		try {
			StringBuffer newData = new StringBuffer();
			newData.append(amd == null ? "" : amd);
			// ISO-8859-1 keeps each byte of the data stream as one character and back
			newData.append(dataStream == null ? "" : new String(dataStream, StandardCharsets.ISO_8859_1));
			String s = new String(newData);

			ChangeUserSpace us = getChangeUserSpace();
			// ISO-8859-1 encodes each char as one byte, so this character count equals the byte
			// length; for example, a 4-character amd and 100 data bytes give length 104.
			int length = s.length();
			us.setDataBytes(s.getBytes(StandardCharsets.ISO_8859_1));
			us.setOffsetAsInt(1);
			us.setLengthAsInt(length);
			if (!us.runProgram()) setError(true);
		} catch (Exception e) {
			log.error("RdrCommand 52 Check error log: "+e.getMessage()+"  "+e.getLocalizedMessage());
			e.printStackTrace();
			setError(true);
		}
	}

	public void run(Object[] parms) {
		Dbu0080 api = getDbu0080();
		StringBuffer sb = new StringBuffer(
				padRight((String) parms[0],' ', 10));
		sb.append(padRight((String) parms[1],' ',10));
		// Cleared first so a failed call leaves both getters returning empty strings, not the
		// previous run's text.
		message = "";
		completionMessage = "";
		
		try {
			api.setFileAsString(new String(sb));
			String type = ((String) parms[2]).trim();
			if (type.equals("*FILEP") || type.equals("*FILEL") || type.equals("*RDB")) {
				api.setDbuTypeAsString(padRight("*FILE",' ', 7));
			} else {	
				api.setDbuTypeAsString(padRight(type,' ', 7));
			}
			api.setMemberAsString(padRight((String) parms[3],' ', 10));
			api.setOverrideFormatAsString(padRight((String) parms[4],' ',7));
			api.setOverrideModeAsString(padRight((String) parms[5],' ',7));
			api.setOverrideOptionAsString(padRight((String) parms[6],' ',7));
			api.setOpCodeAsString(padRight((String) parms[10],' ',8));	
			api.setSessionNumberAsString(((String) parms[7]));
			api.setAccessAsString(padRight((String) parms[8],' ',7));
			// The key string is encoded with the platform default charset.
			api.setDbKeyAsString(((String) parms[9]).getBytes());

			boolean ok = api.runProgram();
			if (ok) {
				log.debug("RdrCommand Completion Message "+api.getCompletionMsg());
				message = api.getMessageAsString().trim();
				completionMessage = api.getCompletionMsg().trim();
			} else {
				log.debug("RdrCommand Set Record Error "+api.getCompletionMsg() );
			}
		} catch (Exception e) {
			log.error("RdrCommand 106 Check error log: "+e.getMessage()+"  "+e.getLocalizedMessage());
		}
	}

	public String getAmd() {
		return amd;
	}

	public void setAmd(String amd) {
		this.amd = amd;
	}

	public byte[] getDataStream() {
		return dataStream;
	}

	public void setDataStream(byte[] dataStream) {
		this.dataStream = dataStream;
	}

	public String getMessage() {
		return message;
	}
	
	public String getCompletionMessage(){
		return completionMessage;
	}

}
