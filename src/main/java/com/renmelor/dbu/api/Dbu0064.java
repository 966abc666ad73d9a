/*
 * Drives the DBU0064 program through four text parameters of 1, 1, 80 and 243 characters. The
 * setters store strings in tempList. runProgram converts them into parameters, calls the program
 * and sets the base-class completion message. The getters then decode each parameter's output with
 * the converters built during that run.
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

public class Dbu0064 extends DbuPgmCall {

	private ProgramCall pgmCall = null;
	private ProgramParameter[] parmList = null;
	/**
	 * Inputs waiting for runProgram; slot n feeds parameter n of parmList, from 0 to 3.
	 */
	private String[] tempList = null;
	private AS400Text Parm1 = null;
	private AS400Text Parm2 = null;
	private AS400Text Parm3 = null;
	private AS400Text Parm4 = null;
    private static Logger log = Logger.getLogger(Dbu0064.class);

	/**
	 * @param as400
	 * @param pgmLib
	 */
	public Dbu0064(AS400 as400,
								 String  pgmLib) {
		super(as400, pgmLib);
		setPgmName("DBU0064");
		pgmCall = new ProgramCall(getAs400());
		parmList = new ProgramParameter[4];
		tempList = new String[4];


		// Each parameter starts as an empty string; a failure here is only logged.
		try	{
						setParm1AsString("");
						setParm2AsString("");
						setParm3AsString("");
						setParm4AsString("");
		}
		catch (Exception e)
		{
			log.warn(e.getMessage());
		}
	}


		public String getParm1AsString() throws Exception
		{
			return (String) Parm1.toObject(parmList[0].getOutputData());

		}


		public String getParm2AsString() throws Exception
		{
			return (String) Parm2.toObject(parmList[1].getOutputData());

		}


		public String getParm3AsString() throws Exception
		{
			return (String) Parm3.toObject(parmList[2].getOutputData());

		}


		public String getParm4AsString() throws Exception
		{
			return (String) Parm4.toObject(parmList[3].getOutputData());

		}


	private void initializeAS400TextParameters()
	{
		// The converters are created on each run from the current AS400 object. The getters depend
		// on them, so calling a getter before runProgram finds them null.
		Parm1 = new AS400Text(1, getAs400());

		Parm2 = new AS400Text(1, getAs400());

		Parm3 = new AS400Text(80, getAs400());

		Parm4 = new AS400Text(243, getAs400());

		try
		{
			parmList[0] = new ProgramParameter(Parm1.toBytes(tempList[0]), Parm1.getByteLength());
			parmList[1] = new ProgramParameter(Parm2.toBytes(tempList[1]), Parm2.getByteLength());
			parmList[2] = new ProgramParameter(Parm3.toBytes(tempList[2]), Parm3.getByteLength());
			parmList[3] = new ProgramParameter(Parm4.toBytes(tempList[3]), Parm4.getByteLength());
		}
		catch (Exception e)
		{
			// Conversion errors are logged and printed, and the call still goes ahead.
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}


		/**
			Causes the system to actually call the
			DBU00xx RPG program

			*/
		public boolean runProgram() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, PropertyVetoException, ObjectDoesNotExistException {

			pgmCall.setProgram(getCompleteName(), parmList);

			// Every run converts all four inputs again, so values set after one call are used by
			// the next.
			initializeAS400TextParameters();
			// A false result from run records the failure text and returns false; no messages are
			// kept by this class.
			if (!pgmCall.run() ) {
				setCompletionMsg("Program call failed.");
				return false;
			} else {
				setCompletionMsg("Program called ok.");
				return true;
			}
		}


		public void setParm1AsString(String parm1) throws Exception
		{
			tempList[0] = parm1;

		}


		public void setParm2AsString(String parm2) throws Exception
		{
			tempList[1] = parm2;

		}


		public void setParm3AsString(String parm3) throws Exception
		{
			tempList[2] = parm3;

		}


		public void setParm4AsString(String parm4) throws Exception
		{
			tempList[3] = parm4;

		}

}
