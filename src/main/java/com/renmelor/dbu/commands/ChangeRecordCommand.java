/*
 * Updates a record through the Dbu0080 API with op code UPDRCD. It takes its inputs from setters
 * rather than the parms array, which run ignores. File and library are upper-cased, padded to 10
 * each and joined, and the override option is fixed at *OFF. The record image pairs each amd
 * metadata entry, converted to host text, with the byte array at the same index in dataStream. It
 * is written to the session user space before the API runs, and success needs the trimmed API
 * message to equal "Record Changed" exactly.
 */
package com.renmelor.dbu.commands;

import com.ibm.as400.access.AS400Text;
import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.ChangeUserSpace;
import com.renmelor.dbu.api.Dbu0080;
import com.renmelor.dbu.datatypes.DbuAuxMetaData;
import com.renmelor.dbu.utilities.ByteBuffer;

import java.util.Vector;

import org.apache.log4j.Logger;

public class ChangeRecordCommand extends DbuMainCommand {

	protected ChangeUserSpace changeUserSpace;

	private String strFile;//Input
	private String strMember;//Database File Member Name
	private String strType;//Input
	private String strLibrary;//Database File Library Name
	private String defaultRcds;//Default number of Records
	private String sessionNumber;
	private String defaultFormat;//Override format sent to the API
	private String overrideMode;//Override mode sent to the API
	private String returnMsg = "";
	/**
	 * One byte array per amd metadata entry, in the same order; run casts each element to byte[].
	 */
	private Vector dataStream;//Used for sending elements in the records over
	private DbuAuxMetaData amd;

	private static Logger log = Logger.getLogger(ChangeRecordCommand.class);

	public ChangeRecordCommand(SystemObject so){
		super(so);
	}
	public void run(Object[] parms) {
		Dbu0080 api = getDbu0080();
		// Stays true unless the API reports "Record Changed"; an exception also leaves returnMsg
		// unchanged.
		setError(true);
		try {				
			String file = getStrFile();
			String type = getStrType();
			String library = getStrLibrary();
			file = padRight(file.toUpperCase(), ' ', 10);
			library = padRight(library.toUpperCase(), ' ', 10);
			file = file.concat(library);
			api.setFileAsString(file);
			if (type.equals("*FILEP")||type.equals("*FILEL")  || type.equals("*RDB")) {
				api.setDbuTypeAsString(padRight("*FILE", ' ', 7));
			}else{
				api.setDbuTypeAsString(padRight(type, ' ', 7));
			}
			api.setMemberAsString(padRight(strMember, ' ', 10));
			api.setOverrideFormatAsString(padRight(defaultFormat, ' ', 7));
			api.setOverrideModeAsString(padRight(overrideMode, ' ', 7));
			api.setOverrideOptionAsString(padRight("*OFF", ' ', 7));
			api.setOpCodeAsString(padRight("UPDRCD", ' ', 8));
			api.setSessionNumberAsString(sessionNumber);
			// The entry count comes from defaultRcds, left-padded with '0' to 5 characters.
			api.setEntriesAsString(padLeft(getDefaultRcds(), '0', 5));

			ByteBuffer newData = new ByteBuffer();
			// With two metadata entries the buffer holds text0, bytes0, text1, bytes1. dataStream
			// needs at least as many elements as amd.getData(), or get throws and the catch leaves
			// the error flag set.
			for (int i=0;i<amd.getData().size(); i++){
				String str = amd.getData().get(i).toString(); 
				AS400Text Data = new AS400Text(str.length(),getSysObject().getConnection()); 
				newData.append(Data.toBytes(str)); //preserve formatting!
				newData.append((byte[])dataStream.get(i));
			}

			ChangeUserSpace us = getChangeUserSpace();
			int length = newData.length();			
			// The force flag is not set here; getChangeUserSpace has already set it to "0".
			us.setDataBytes(newData.getBytes());
			us.setOffsetAsInt(1);
			us.setLengthAsInt(length);

			// The API reads the record from the user space, so a failed write skips the API call
			// entirely.
			if(us.runProgram() && api.runProgram()){
				log.debug("ChangeRecordCommand 99 getReturnMsg: "+getReturnMsg().trim()+"  getMessage: "+getMessage());
				this.setReturnMsg(this.getMessage().trim());
				if (getMessage().trim().equals("Record Changed")){
					log.debug("ChangeRecordCommand 101 Record Changed.");						
					setError(false);
				}else{
					log.debug("ChangeRecordCommand 105 getReturnMsg: "+getReturnMsg().trim()+"  getMessage: "+getMessage());				
				}
			}else{
				log.debug("ChangeRecordCommand Error Changing record 109 "+api.getMemberAsString());
			}
		}catch(Exception e){
			log.debug("ChangeRecordCommand 113 Check error log "+e.getMessage()+"  "+e.getLocalizedMessage());
			e.printStackTrace();
		}
		// The result is always an empty Vector; the outcome is reported through isError and
		// getReturnMsg.
		setResult(new Vector());
	}//End run

	public String getStrFile() {
		return strFile;
	}

	public void setStrFile(String strFile) {
		this.strFile = strFile;
	}


	public String getStrType() {
		return strType;
	}

	public void setStrType(String strType) {
		this.strType = strType;
	}

	public String getStrLibrary() {
		return strLibrary;
	}

	public void setStrLibrary(String strLibrary) {
		this.strLibrary = strLibrary;
	}

	public String getDefaultRcds() {
		return defaultRcds;
	}

	public void setDefaultRcds(String defaultRcds) {
		this.defaultRcds = defaultRcds;
	}


	public String getSessionNumber() {
		return sessionNumber;
	}

	/**
	 * Overrides the inherited setter, so getChangeUserSpace builds the user space name from the
	 * same value that run sends to the API.
	 */
	public void setSessionNumber(String session) {
		this.sessionNumber = session;
	}

	public String getDefaultFormat() {
		return defaultFormat;
	}

	public void setDefaultFormat(String defaultFormat) {
		this.defaultFormat = defaultFormat;
	}

	public String getOverrideMode() {
		return overrideMode;
	}

	public void setOverrideMode(String overrideMode) {
		this.overrideMode = overrideMode;
	}
	public Vector getDataStream() {
		return dataStream;
	}

	public void setDataStream(Vector dataStream) {
		this.dataStream = dataStream;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public DbuAuxMetaData getAmd() {
		return amd;
	}

	public void setAmd(DbuAuxMetaData amd) {
		this.amd = amd;
	}

	public String getStrMember() {
		return strMember;
	}

	public void setStrMember(String strMember) {
		this.strMember = strMember;
	}

}//End class
