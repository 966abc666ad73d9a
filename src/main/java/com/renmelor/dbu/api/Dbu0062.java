/*
 * Drives the DBU0062 program, found in the library given to the DbuPgmCall base, through six
 * fixed-width text parameters: User (10), Opcode (10), Error (37), MsgTxt (75), Size (3) and a
 * 231500-character List. The setters only store strings in tempList. runProgram builds the
 * converters and parameters from those strings, calls the program and records a completion message
 * through the base class. The getters decode output data with the converters created in
 * runProgram, so they need an earlier runProgram call.
 */
package com.renmelor.dbu.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import java.beans.PropertyVetoException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class Dbu0062 extends DbuPgmCall
{

	private ProgramCall pgmCall = null;
	private ProgramParameter[] parmList = null;
	/**
	 * Pending input strings by parameter position: 0 user, 1 opcode, 2 error, 3 message text, 4
	 * size, 5 list.
	 */
	private String[] tempList = null;
	private AS400Text User = null;
	private AS400Text Opcode = null;
	private AS400Text Error = null;
	private AS400Text MsgTxt = null;
	private AS400Text Size = null;
	private AS400Text List = null;
    private static Logger log = Logger.getLogger(Dbu0062.class);

	/**
	 * @param as400
	 * @param pgmLib
	 */
	public Dbu0062(AS400 as400,
								 String  pgmLib)
	{
		super(as400, pgmLib);
		setPgmName("DBU0062");
		pgmCall = new ProgramCall(getAs400());
		parmList = new ProgramParameter[6];
		tempList = new String[6];


		try
		{
						// Default inputs are empty strings except size, which starts as "000".
						// Failures are logged at warn level and not rethrown.
						setUserAsString("");
						setOpcodeAsString("");
						setErrorAsString("");
						setMsgtxtAsString(""); 
						setSizeAsString("000"); 
						setListAsString("");
		}
		catch (Exception e)
		{
			log.warn(e.getMessage());
		}
	}


		public String getUserAsString() throws Exception
		{
			return (String) User.toObject(parmList[0].getOutputData());

		}


		public String getOpcodeAsString() throws Exception
		{
			return (String) Opcode.toObject(parmList[1].getOutputData());

		}


		public String getListAsString() throws Exception
		{
			return (String) List.toObject(parmList[5].getOutputData());

		}


		public String getErrorAsString() throws Exception
		{
			return (String) Error.toObject(parmList[2].getOutputData());

		}


		public String getSizeAsString() throws Exception
		{
			// Returns the 3-character size field as text; it is not parsed as a number.
			String size = (String) Size.toObject(parmList[4].getOutputData());
			return (size);

		}


		public String getMsgtxtAsString() throws Exception
		{
			return (String) MsgTxt.toObject(parmList[3].getOutputData());

		}


	private void initializeAS400TextParameters()
	{
		User = new AS400Text(10, getAs400());

		Opcode = new AS400Text(10, getAs400());

		Error = new AS400Text(37, getAs400());

		MsgTxt = new AS400Text(75, getAs400());

		Size = new AS400Text(3, getAs400());

		// List is the largest buffer at 231500 characters and is sent and received in full on
		// every call.
		List = new AS400Text(231500, getAs400());

		try
		{
			parmList[0] = new ProgramParameter(User.toBytes(tempList[0]), User.getByteLength());
			parmList[1] = new ProgramParameter(Opcode.toBytes(tempList[1]), Opcode.getByteLength());
			parmList[2] = new ProgramParameter(Error.toBytes(tempList[2]), Error.getByteLength());
			parmList[3] = new ProgramParameter(MsgTxt.toBytes(tempList[3]), MsgTxt.getByteLength());
			parmList[4] = new ProgramParameter(Size.toBytes(tempList[4]), Size.getByteLength());
			parmList[5] = new ProgramParameter(List.toBytes(tempList[5]), List.getByteLength());
		}
		catch (Exception e)
		{
			// A conversion failure is logged and printed, and runProgram still calls the program.
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}


		/**
			Causes the system to actually call the
			DBU00xx RPG program

			*/
		public boolean runProgram() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, PropertyVetoException, ObjectDoesNotExistException
		{

			pgmCall.setProgram(getCompleteName(), parmList);

			// Rebuilds all six parameters from tempList on each call, so setter values take effect
			// only here.
			initializeAS400TextParameters();
			// A false result from run only sets the failure text; this class keeps no message
			// list.
			if (!pgmCall.run() )
			{
				setCompletionMsg("Program call failed.");
				return false;
			}
			else
			{
				setCompletionMsg("Program called ok.");
				return true;
			}
		}


		public void setUserAsString(String user) throws Exception
		{
			tempList[0] = user;

		}


		public void setOpcodeAsString(String opcode) throws Exception
		{
			tempList[1] = opcode;

		}


		public void setListAsString(String list) throws Exception
		{
			tempList[5] = list;

		}


		public void setErrorAsString(String error) throws Exception
		{
			tempList[2] = error;

		}


		public void setSizeAsString(String size) throws Exception
		{
			tempList[4] = size;

		}


		public void setMsgtxtAsString(String msgtxt) throws Exception
		{
			tempList[3] = msgtxt;

		}

}
