/*
 * Calls the host program DBU0162 with an 8-byte text opcode, a 10-digit zoned-decimal length and a
 * 5,280-byte data buffer. The opcode and length come from setters and are converted during
 * runProgram, while the data bytes come unchanged from setRawData. After the run, getLengthAsInt,
 * getDataAsString and getData read the returned values.
 */
package com.renmelor.dbu.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.AS400ZonedDecimal;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.renmelor.dbu.utilities.DbuStringUtil;

import java.beans.PropertyVetoException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class Dbu0162 extends DbuPgmCall{

	private ProgramCall pgmCall = null;
	private ProgramParameter[] parmList = null;
	private String[] tempList = null;
	
	private AS400Text Opcode = null; 
	private AS400Text Data = null; 
	private AS400ZonedDecimal Length = null;
	
	private static Logger log = Logger.getLogger(Dbu0162.class);
	  public Dbu0162(AS400 sysName,String pgmLib)
	{
	    super( sysName, pgmLib);
		    
	    setPgmName("DBU0162");
		
	    pgmCall = new ProgramCall(getAs400());
		
	    parmList = new ProgramParameter[3];
	    
	    tempList = new String[3];
	    
	    try {
		    setOpcodeAsString("");
		    // The constructor does not call setLenAsString, so it must be called before
		    // runProgram; otherwise parsing tempList[1] fails and the error is only logged.
		    setDataAsString("");
    	} catch(Exception e) {
    		log.warn(e.getMessage());
    	}
     }
	
	  private void initializeAS400TextParameters()
	  {
	    Opcode = new AS400Text(8, getAs400());
	    Length = new AS400ZonedDecimal(10,0);
	    Data = new AS400Text(5280,getAs400());
	    try {
	    	parmList[0] = new ProgramParameter(Opcode.toBytes(tempList[0]), Opcode.getByteLength());
	    	// The length text is parsed as a double, so leading zeros do not change its value:
	    	// "0000000042" gives 42 in a 10-digit, 0-decimal zoned field.
	    	parmList[1] = new ProgramParameter(Length.toBytes(new Double(tempList[1]).doubleValue()), Length.getByteLength());
	    	
	    	// the data parameter is sent as the raw bytes given to setRawData
	    	parmList[2] = new ProgramParameter(rawData,(Data.getByteLength()));  
	    } catch (Exception e) {
	    	log.error(e.getMessage());
	    	e.printStackTrace();
	    }
	  }
	
 @Override
 public boolean runProgram() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, PropertyVetoException, ObjectDoesNotExistException{
		
		pgmCall.setProgram(getCompleteName(),parmList);
		
		initializeAS400TextParameters();

		if(pgmCall.run() != true)
		{
			setCompletionMsg("Program call failed.");
			return false;
			
			
		}else{
			setCompletionMsg("Program called ok.");
			return true;
		}
	}
			
	public void setOpcodeAsString(String x) throws Exception
	{
		tempList[0] = x;
	}
	public void setLenAsString(int len) throws Exception
	{
		tempList[1] = DbuStringUtil.padLeft(new Integer(len).toString(), '0', 10);
	}
	public void setDataAsString(String x) throws Exception
	{
		tempList[2] = x;
	}
	public int getLengthAsInt() throws Exception{
		// The zoned value has no fraction, so the cast only narrows it; values above 2,147,483,647
		// become Integer.MAX_VALUE.
		double d = Length.toDouble(parmList[1].getOutputData());
		int i = (int) d;
		return i;
	}
	public String getDataAsString() throws Exception{
		return (String)Data.toObject(parmList[2].getOutputData());	
	}
	/**
	 * Returns the output bytes of the data parameter without decoding them.
	 */
	public byte[] getData() throws Exception{
		return parmList[2].getOutputData();
	}
	/**
	 * The array is stored as given and is read at the next runProgram.
	 */
	public void setRawData(byte[] rawData){
		this.rawData=rawData;
	}

	private byte[] rawData;
}
