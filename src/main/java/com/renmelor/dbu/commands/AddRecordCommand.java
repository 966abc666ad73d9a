/*
 * Adds one record through the Dbu0080 API with op code ADDRCD. run fills the API's file, type,
 * member, override and session fields from the positional parms array. It then writes a buffer to
 * the session user space through ChangeUserSpace and runs the API only after that write succeeds.
 * The buffer is the first metadata entry from amd, converted to host text, followed by the new
 * record bytes, so setAmd and setStrNewData must be called before run. The error flag is cleared
 * only when the API message is blank or begins with "Record Added".
 */
package com.renmelor.dbu.commands;

import com.ibm.as400.access.AS400Text;
import com.renmelor.dbu.SystemObject;
import com.renmelor.dbu.api.ChangeUserSpace;
import com.renmelor.dbu.api.Dbu0080;
import com.renmelor.dbu.datatypes.DbuAuxMetaData;
import com.renmelor.dbu.exceptions.DbuException;
import com.renmelor.dbu.utilities.ByteBuffer;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Implementation of the AddRecordCommand.  Adds a new record to the file.  Assumes the 
 * user has authority.
 * 
 *
 */
public class AddRecordCommand  extends DbuMainCommand {

	private byte[] strNewData;//New Data as a Byte Array
	private String returnMsg = "";
	private DbuAuxMetaData amd;
	
	private static Logger log = Logger.getLogger(AddRecordCommand.class);

	public AddRecordCommand(SystemObject so){
		super(so);
	}

	public void run(Object[] parms){
		Dbu0080 api = getDbu0080();
		// Starts out failed, so any early exit or exception leaves the command flagged as an
		// error.
		setError(true);
		// Qualified file name: the file from parms[0] padded to 10, then the library from
		// parms[1].
		StringBuffer sb = new StringBuffer(padRight((String)parms[0], ' ', 10));
		sb.append(padRight((String)parms[1], ' ', 10));
		try {
			api.setFileAsString(new String(sb));
			String type = ((String)parms[2]).trim();
			if (type.equals("*FILEP")||type.equals("*FILEL") || type.equals("*RDB")) {
				api.setDbuTypeAsString(padRight("*FILE", ' ', 7));
			}else{
				api.setDbuTypeAsString(padRight(type, ' ', 7));				
			}
			api.setMemberAsString(padRight((String)parms[3], ' ', 10));
			api.setOverrideFormatAsString(padRight((String)parms[4], ' ', 7));
			api.setOverrideModeAsString(padRight((String)parms[5], ' ', 7));
			api.setOverrideOptionAsString(padRight((String)parms[6], ' ', 7));
			api.setOpCodeAsString(padRight("ADDRCD", ' ', 8));
			// The API takes the session from parms[7], but the user space name comes from
			// getSessionNumber(), so both must refer to the same session.
			api.setSessionNumberAsString((String)parms[7]);
			api.setDbKeyAsString(new byte[0]);

			ByteBuffer newData = new ByteBuffer();

			String str = amd.getData().get(0).toString(); 
			AS400Text Data = new AS400Text(str.length(),getSysObject().getConnection()); 
			newData.append(Data.toBytes(str)); //need to use data to preserve formatting!
			newData.append(getStrNewData());
			ChangeUserSpace us = getChangeUserSpace();
			// Writes the whole assembled buffer starting at offset 1 of the user space.
			us.setOffsetAsInt(1);
			us.setLengthAsInt(newData.length());
			us.setDataBytes(newData.getBytes());
			us.setForceAsString("0");
			
			// The user space is written first, and the short-circuit means the API runs only when
			// that write succeeded.
			if(us.runProgram() && api.runProgram()){
				setReturnMsg(this.getMessage().trim());
				if(this.getMessage().trim().length() == 0 ){
					log.debug("AddRecordCommand Record added.");
					setError(false);
				}else if (this.getMessage().trim().startsWith("Record Added")){
					log.debug("AddRecordCommand Record added.");
					setError(false);
				}else{
					log.debug("AddRecordCommand 99 " + this.getMessage().trim());
				}
			}else{
				log.debug("AddRecordCommand Error Adding record.");
			}
		}catch(DbuException dbe){
			log.debug("AddRecordCommand DbuException "+dbe.getMessage()+"  "+dbe.getLocalizedMessage());
			setReturnMsg("AddRecordException");
		}catch(Exception e){
			log.debug("AddRecordCommand Exception "+e.getMessage()+"  "+e.getLocalizedMessage());
			setReturnMsg("AddRecordException");
		}
		// The result is an empty Vector whatever the outcome; callers read isError and
		// getReturnMsg instead.
		setResult(new Vector());
	}//End run

	public byte[] getStrNewData() {
		return strNewData;
	}

	public void setStrNewData(byte[] strNewData) {
		this.strNewData = strNewData;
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
}//End class
