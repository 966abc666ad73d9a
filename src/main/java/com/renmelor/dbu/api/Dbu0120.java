/*
 * Calls the host program DBU0120 with six fixed-width text parameters: object 0, library 1, type
 * 2, caller 3, size 4 and list 5. Setters store strings in tempList. runProgram turns on Toolbox
 * tracing, rebuilds the converters and parmList from those strings, and runs the program. Getters
 * decode each slot's output bytes, so they must follow a run. runProgram catches every Exception
 * and reports it as a false result.
 */
package com.renmelor.dbu.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.as400.access.Trace;

import java.beans.PropertyVetoException;
import java.io.IOException;

import org.apache.log4j.Logger;

public class Dbu0120 extends DbuPgmCall{

	private ProgramCall pgmCall = null;
	private ProgramParameter[] parmList = null;
	private String[] tempList = null;
	
	private AS400Text Object = null; 
	private AS400Text Library = null; 
	private AS400Text Type = null; 
	private AS400Text Caller = null;
	private AS400Text Size = null; 
	private AS400Text List = null;
	private int maxCount = 15000;
	
	private static Logger log = Logger.getLogger(Dbu0120.class);
	  public Dbu0120(AS400 sysName,String pgmLib)
	{
	    super( sysName, pgmLib);
		    
	    setPgmName("DBU0120");
		
	    pgmCall = new ProgramCall(getAs400());
		
	    parmList = new ProgramParameter[6];
	    
	    tempList = new String[6];
	    
	    try {
		    // Empty defaults let the program run without setter calls; an exception from a setter
		    // is only logged.
		    setObjectAsString("");
		    setLibraryAsString("");
		    setTypeAsString("");
		    setCallerAsString("");
		    setSizeAsString("");
		    setListAsString("");
    	} catch(Exception e) {
    		log.warn(e.getMessage());
    	}
     }
	public String getCallerAsString() throws Exception{
		return (String)Caller.toObject(parmList[3].getOutputData());	
	}
	  public String getLibraryAsString() throws Exception{
		return (String)Library.toObject(parmList[1].getOutputData());	
	}
	  public String getListAsString() throws Exception{
		return (String)List.toObject(parmList[5].getOutputData());	
	}
	  public String getObjectAsString() throws Exception{
		return (String)Object.toObject(parmList[0].getOutputData());	
	}
	  public String getSizeAsString() throws Exception{
		return (String)Size.toObject(parmList[4].getOutputData());	
	}
	  public String getTypeAsString() throws Exception{
		return (String)Type.toObject(parmList[2].getOutputData());	
	}
	  private void initializeAS400TextParameters()
	  {
	    Object = new AS400Text(10, getAs400());
	    Library = new AS400Text(10, getAs400());
	    Type = new AS400Text(7,getAs400());
	    Caller = new AS400Text(1, getAs400());
	    Size = new AS400Text(5, getAs400());
	    // This list field is 1,140,000 bytes. As with the other fields, its parameter returns
	    // output of this full width, which getListAsString decodes.
	    List = new AS400Text(1140000,getAs400());
	    try {
	    	// A conversion that throws is logged and leaves the remaining slots as they were, or
	    	// null on the first run.
	    	parmList[0] = new ProgramParameter(Object.toBytes(tempList[0]), Object.getByteLength());  
	    	parmList[1] = new ProgramParameter(Library.toBytes(tempList[1]), Library.getByteLength());  
	    	parmList[2] = new ProgramParameter(Type.toBytes(tempList[2]), Type.getByteLength());  
	    	parmList[3] = new ProgramParameter(Caller.toBytes(tempList[3]), Caller.getByteLength());  
	    	parmList[4] = new ProgramParameter(Size.toBytes(tempList[4]), Size.getByteLength());  
	    	parmList[5] = new ProgramParameter(List.toBytes(tempList[5]), List.getByteLength());  
	    } catch (Exception e) {
	    	log.error(e.getMessage());
	    	e.printStackTrace();
	    }
	  }
	
 @Override
 public boolean runProgram() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, PropertyVetoException, ObjectDoesNotExistException{
		
		try{
			// These Trace switches are static, so they stay on for the whole process after this
			// call returns.
			Trace.setTraceDiagnosticOn(true);
			Trace.setTraceInformationOn(true);
			Trace.setTraceWarningOn(true);
			Trace.setTraceErrorOn(true);
			Trace.setTraceDatastreamOn(true);
			
			// The converters and parameters are rebuilt here on every run, so values set after an
			// earlier run are sent.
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
		}catch(Exception e){
			log.error(e.getMessage());
			log.error(e);
			e.printStackTrace();
			return false;
		}
	}
			
	
	
	public void setCallerAsString(String x) throws Exception
	{
		tempList[3] = x;
	}  
	  public void setLibraryAsString(String x) throws Exception
	{
		tempList[1] = x;
	}
 	
	public void setListAsString(String x) throws Exception
	{
		tempList[5] = x;
	}
 	
	public void setObjectAsString(String x) throws Exception
	{
		tempList[0] = x;
	}
	
	public void setSizeAsString(String x) throws Exception
	{
		tempList[4] = x;
	}
  
	public void setTypeAsString(String x) throws Exception
	{
		tempList[2] = x;
	}	
 	
	/**
	 * Returns the fixed value 15,000; no setter changes it.
	 */
	public int getMaxCount() { return maxCount; }
}
