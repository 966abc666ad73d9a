/*
 * Wraps a call to the QUSCHGUS system program through a ProgramCall with five parameters: a
 * 20-character name, a 4-byte binary offset, a 4-byte binary length, the data bytes and a
 * 1-character force flag. Offset and length become parameters as soon as they are set, and the
 * data is turned into bytes in setDataAsString or supplied raw through setDataBytes. The name and
 * force strings wait in tempList until runProgram converts them. runProgram then calls the program
 * and stores its messages and a completion text, and the get...AsString readers decode the
 * parameters' output afterwards.
 */
package com.renmelor.dbu.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;

import java.awt.List;
import java.beans.PropertyVetoException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ChangeUserSpace
{

	private AS400 as400 = null;
	private ProgramCall pgmCall = null;
	private ProgramParameter[] parmList = null;
	/**
	 * Holds the name and force strings in slots 0 and 4 until runProgram converts them; the other
	 * slots are not used.
	 */
	private String[] tempList = null;
	private AS400Message[] messageList = null;
	private String completionMsg = null;
	private String pgmLibrary = "QSYS";
	private String pgmName = "QUSCHGUS";
	private AS400Text NameLib = null;
	/**
	 * Converter sized to the last string passed to setDataAsString; getDataAsString decodes
	 * parameter 3 with it.
	 */
	private AS400Text Data = null;
	private AS400Text Force = null;
	private AS400Bin4 Offset = null;
	private AS400Bin4 Length = null;
    private static Logger log = Logger.getLogger(ChangeUserSpace.class);
    /**
     * Bytes sent as parameter 3; setDataAsString and setDataBytes both overwrite them.
     */
    private byte[] dataBytes;
	
	public ChangeUserSpace(AS400 sysName)
	{
		set400(sysName);

		pgmCall = new ProgramCall(sysName);
		parmList = new ProgramParameter[5];
		tempList = new String[5];


		Offset = new AS400Bin4();
		Length = new AS400Bin4();

		try
		{
						// Defaults are an empty name, empty data, empty force flag, and offset and
						// length of zero. A conversion failure is only logged, leaving later
						// parameters unset.
						setNameLibAsString("");
						setDataAsString(""); 
						setForceAsString(""); 
						setOffsetAsString("0");
						setLengthAsString("0");
		}
		catch (Exception e)
		{
			log.warn(e.getMessage());
		}
	}

	public String getCompletionMsg()
	{
		return completionMsg;
	}


		public String getDataAsString() throws Exception
		{
			return (String) Data.toObject(parmList[3].getOutputData());

		}


		public String getForceAsString() throws Exception
		{
			return (String) Force.toObject(parmList[4].getOutputData());

		}


		/**
			Returns the Length parameter as an int.

			*/
		public int getLengthAsInt() throws Exception
		{
		    // Decodes the 4-byte binary output of parameter 2 and unboxes it to an int.
		    Integer temp_short = (Integer) Length.toObject(parmList[2].getOutputData());
		    return temp_short;
		}


		/**
			Returns the Length parameter as a string.

			*/
		public String getLengthAsString() throws Exception
		{
		    Integer temp_short = (Integer) Length.toObject(parmList[2].getOutputData());
		    return temp_short.toString();
		}



	public AS400Message[] getMessageList()
	{
		return messageList;
	}


		/**
			Builds a message queue containing the error information for
			the program call


			*/
		public boolean getMessageQueue(List output)
		{
			int     sizeOfMessageList = 0;
			boolean notDoneYet = true;

			// Returns false only for a null list. With no stored messages it returns true and adds
			// nothing.
			if (output == null)
				return false;
			if(messageList == null)
				return true;

			sizeOfMessageList = messageList.length;
			// Stops at the first null entry. Each message adds a Message line and, when it has
			// help text, a Help line: two messages, the second with help, add three lines.
			for (int i=0; (notDoneYet)&&(i<sizeOfMessageList);i++)
			{
				if (messageList[i]==null)
				{
					notDoneYet = false;
				}
				else
				{
					output.add("Message : " +  messageList[i].getText());
					if((messageList[i].getHelp()!=null))
						  output.add("Help    : " +  messageList[i].getHelp());
				}
			}
			return true;
		}


		/**
			Returns the NameLib parameter as a string.

			*/
		public String getNameLibAsString() throws Exception
		{
			return (String) NameLib.toObject(parmList[0].getOutputData());

		}


		/**
			Returns the Offset parameter as an int.

			*/
		public int getOffsetAsInt() throws Exception
		{
		    Integer temp_short = (Integer) Offset.toObject(parmList[1].getOutputData());
		    return temp_short;
		}


		/**
			Returns the Offset parameter as a string.

			*/
		public String getOffsetAsString() throws Exception
		{
		    Integer temp_short = (Integer) Offset.toObject(parmList[1].getOutputData());
		    return temp_short.toString();
		}



	public String getPgmLibrary()
	{
		return pgmLibrary;
	}


	private void initializeAS400TextParameters()
	{
		// The NameLib and Force converters are rebuilt on every run, so the current tempList
		// strings go out as fixed 20- and 1-character fields.
		NameLib = new AS400Text(20, as400);

		Force = new AS400Text(1, as400);

		try
		{
			parmList[0] = new ProgramParameter(NameLib.toBytes(tempList[0]), NameLib.getByteLength());
			// The data bytes go in unchanged, so this parameter's length follows the data rather
			// than a fixed field width.
			parmList[3] = new ProgramParameter(dataBytes, dataBytes.length);
			parmList[4] = new ProgramParameter(Force.toBytes(tempList[4]), Force.getByteLength());
		}
		catch (Exception e)
		{
			// A failed conversion is logged and printed; runProgram still goes on to call the
			// program.
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}


		/**
			Causes the system to actually call the
			QUSCHGUS API program

			*/
		public boolean runProgram() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, PropertyVetoException, ObjectDoesNotExistException
		{
		    // The path is built from pgmName alone, under the QSYS library.
		    String completePgmName = "/QSYS.LIB/" + pgmName + ".PGM";

			initializeAS400TextParameters();
		    pgmCall.setProgram(completePgmName, parmList);

			// Messages are captured on both outcomes, so getMessageList and getMessageQueue also
			// report them after a failed call.
			if (!pgmCall.run() )
			{
				messageList = pgmCall.getMessageList();
				completionMsg = "Program call failed.";
				return false;
			}
			else
			{
				messageList = pgmCall.getMessageList();
				completionMsg = "Program called ok.";
				return true;
			}
		}


	public void set400(AS400 as400)
	{
		this.as400 = as400;
	}


		public void setDataAsString(String data) throws Exception
		{
			// Sizes the converter to the string, so an empty string yields zero data bytes. The
			// conversion happens here, not at run time.
			Data = new AS400Text(data.length(), as400);
			this.dataBytes = Data.toBytes(data);
		}


		public void setForceAsString(String force) throws Exception
		{
			tempList[4] = force;

		}


		/**
			Sets the Length parameter as an int.

			*/
		public void setLengthAsInt(int value) throws Exception
		{
		    Integer temp_int = new Integer(value);
		    parmList[2] = new ProgramParameter(Length.toBytes(temp_int) , Length.getByteLength());
		}


		/**
			Sets the Length parameter as a string.

			*/
		public void setLengthAsString(String length) throws Exception
		{
		    // new Integer throws NumberFormatException for non-numeric text such as "abc".
		    // Otherwise the value is encoded at once as a 4-byte binary parameter.
		    Integer temp_int = new Integer(length);
		    parmList[2] = new ProgramParameter(Length.toBytes(temp_int) , Length.getByteLength());
		}


		/**
			Sets the NameLib parameter as a string.

			*/
		public void setNameLibAsString(String nameLib) throws Exception
		{
			tempList[0] = nameLib;
		}


		/**
			Sets the Offset parameter as an int.

			*/
		public void setOffsetAsInt(int value) throws Exception
		{
		    Integer temp_int = new Integer(value);
		    // Stored straight into parmList slot 1, so runProgram does not rebuild it.
		    parmList[1] = new ProgramParameter(Offset.toBytes(temp_int) , Offset.getByteLength());
		}


		/**
			Sets the Offset parameter as a string.

			*/
		public void setOffsetAsString(String offset) throws Exception
		{
		    Integer temp_int = new Integer(offset);
		    parmList[1] = new ProgramParameter(Offset.toBytes(temp_int) , Offset.getByteLength());
		}


	public void setPgmLibrary(String lib)
	{
		pgmLibrary = lib;
	}

	/**
	 * @return the dataBytes
	 */
	public byte[] getDataBytes() {
		return dataBytes;
	}

	/**
	 * @param dataBytes the dataBytes to set
	 */
	public void setDataBytes(byte[] dataBytes) {
		this.dataBytes = dataBytes;
	}

}
