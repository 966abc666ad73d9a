/*
 * Drives the DBU0070 program through four text parameters: Source (10), JdeEnviron (8), ListCount
 * (5) and LibList (150 characters). The setters store strings in tempList. runProgram turns them
 * into parameters, calls the program and sets the base-class completion message. The getters read
 * each parameter's output back with converters that runProgram creates, so they work only after a
 * run.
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

public class Dbu0070 extends DbuPgmCall
{

	private ProgramCall pgmCall = null;
	private ProgramParameter[] parmList = null;
	/**
	 * Pending inputs by parameter position: 0 source, 1 JdeEnviron, 2 list count, 3 library list.
	 */
	private String[] tempList = null;
	private AS400Text Source = null;
	private AS400Text JdeEnviron = null;
	private AS400Text ListCount = null;
	private AS400Text LibList = null;
    private static Logger log = Logger.getLogger(Dbu0070.class);

	/**
	 * @param as400
	 * @param pgmLib
	 */
	public Dbu0070(AS400 as400,
								 String  pgmLib)
	{
		super(as400, pgmLib);
		setPgmName("DBU0070");
		pgmCall = new ProgramCall(getAs400());
		parmList = new ProgramParameter[4];
		tempList = new String[4];


		try
		{
						setSourceAsString("");
						setJdeEnvironAsString("");
						// The list count starts as an empty string, not "0"; it is sent as 5
						// characters of text.
						setListCountAsString(""); 
						setLibListAsString("");
		}
		catch (Exception e)
		{
			log.warn(e.getMessage());
		}
	}


		public String getJdeEnvironAsString() throws Exception
		{
			return (String) JdeEnviron.toObject(parmList[1].getOutputData());

		}


		public String getLibListAsString() throws Exception
		{
			return (String) LibList.toObject(parmList[3].getOutputData());

		}


		/**
		 * Returns the 5-character count as text; callers must parse it themselves.
		 */
		public String getListCountAsString() throws Exception
		{
			return (String) ListCount.toObject(parmList[2].getOutputData());

		}


		public String getSourceAsString() throws Exception
		{
			return (String) Source.toObject(parmList[0].getOutputData());

		}


	private void initializeAS400TextParameters()
	{
		Source = new AS400Text(10, getAs400());

		JdeEnviron = new AS400Text(8, getAs400());

		ListCount = new AS400Text(5, getAs400());

		LibList = new AS400Text(150, getAs400());

		try
		{
			parmList[0] = new ProgramParameter(Source.toBytes(tempList[0]), Source.getByteLength());
			parmList[1] = new ProgramParameter(JdeEnviron.toBytes(tempList[1]), JdeEnviron.getByteLength());
			parmList[2] = new ProgramParameter(ListCount.toBytes(tempList[2]), ListCount.getByteLength());
			parmList[3] = new ProgramParameter(LibList.toBytes(tempList[3]), LibList.getByteLength());
		}
		catch (Exception e)
		{
			// A conversion failure is logged and printed, and the program is still called.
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

			// All four parameters are rebuilt from tempList on each run, so the latest setter
			// values are the ones sent.
			initializeAS400TextParameters();
			// A false result from run sets only the failure text; this class stores no messages.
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


		public void setJdeEnvironAsString(String jdeEnviron) throws Exception
		{
			tempList[1] = jdeEnviron;

		}


		public void setLibListAsString(String libList) throws Exception
		{
			tempList[3] = libList;

		}


		public void setListCountAsString(String listCount) throws Exception
		{
			tempList[2] = listCount;

		}


		public void setSourceAsString(String source) throws Exception
		{
			tempList[0] = source;

		}

}
