/*
 * Calls the host program DBU0119 with three fixed-width text parameters: caller in slot 0 (1
 * byte), size in slot 1 (2 bytes) and list in slot 2 (1,600 bytes). Strings stored by the setters
 * are converted only when runProgram runs. The getters decode output bytes, so they must follow a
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

public class Dbu0119 extends DbuPgmCall{

	private ProgramCall pgmCall = null;
	private ProgramParameter[] parmList = null;
	private String[] tempList = null;
	
	/**
	 * These are created on each runProgram and are null before the first run.
	 */
	private AS400Text Caller = null;
	private AS400Text Size = null; 
	private AS400Text List = null;
	
	private static Logger log = Logger.getLogger(Dbu0119.class);
	  public Dbu0119(AS400 sysName,String pgmLib)
	{
	    super( sysName, pgmLib);
		    
	    setPgmName("DBU0119");
		
	    pgmCall = new ProgramCall(getAs400());
		
	    parmList = new ProgramParameter[3];
	    
	    tempList = new String[3];
	    
	    try {
		    // Empty defaults let the program run with no setter calls; an exception from a setter
		    // is only logged as a warning.
		    setCallerAsString("");
		    setSizeAsString("");
		    setListAsString("");
    	} catch(Exception e) {
    		log.warn(e.getMessage());
    	}
     }
	public String getCallerAsString() throws Exception{
		return (String)Caller.toObject(parmList[0].getOutputData());	
	}
	  public String getListAsString() throws Exception{
		return (String)List.toObject(parmList[2].getOutputData());	
	}
	  public String getSizeAsString() throws Exception{
		return (String)Size.toObject(parmList[1].getOutputData());		
	}
	  private void initializeAS400TextParameters()
	  {
	    Caller = new AS400Text(1, getAs400());
	    Size = new AS400Text(2, getAs400());
	    // Each parameter's output length equals its field width, so the getters decode exactly 1,
	    // 2 and 1,600 bytes. A conversion that throws is logged and leaves the later slots
	    // unchanged.
	    List = new AS400Text(1600,getAs400());
	    try {
	    	parmList[0] = new ProgramParameter(Caller.toBytes(tempList[0]), Caller.getByteLength());  
	    	parmList[1] = new ProgramParameter(Size.toBytes(tempList[1]), Size.getByteLength());  
	    	parmList[2] = new ProgramParameter(List.toBytes(tempList[2]), List.getByteLength());  
	    } catch (Exception e) {
	    	log.error(e.getMessage());
	    	e.printStackTrace();
	    }
	  }
	
 @Override
 public boolean runProgram() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, PropertyVetoException, ObjectDoesNotExistException{
		
		// The parameters are rebuilt from tempList on every run. A false run result sets the
		// failure message, while exceptions reach the caller.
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
			
	
	
	public void setCallerAsString(String x) throws Exception
	{
		tempList[0] = x;
	}
	
	public void setListAsString(String x) throws Exception
	{
		tempList[2] = x;
	}
	
	public void setSizeAsString(String x) throws Exception
	{
		tempList[1] = x;
	}		
}
