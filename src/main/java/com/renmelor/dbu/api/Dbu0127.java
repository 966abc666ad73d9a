/*
 * Calls the host program DBU0127 with one 12,000-byte text parameter that is both sent and read
 * back. setListAsString stores the input, runProgram converts it into the parameter and runs the
 * program, and getListAsString decodes the output, so the getter must follow a run.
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

public class Dbu0127 extends DbuPgmCall{

	private ProgramCall pgmCall = null;
	private ProgramParameter[] parmList = null;
	private String[] tempList = null;
	
	private AS400Text List = null; 
		
	private static Logger log = Logger.getLogger(Dbu0127.class);
	  public Dbu0127(AS400 sysName,String pgmLib)
	{
	    super( sysName, pgmLib);	    
	    setPgmName("DBU0127");
	    pgmCall = new ProgramCall(getAs400());
		
	    parmList = new ProgramParameter[1];
	    
	    tempList = new String[1];
	    
	    try {
		    // An empty default lets the program run without a setter call; an exception from the
		    // setter is only logged.
		    setListAsString("");
		    
    	} catch(Exception e) {
    		log.warn(e.getMessage());
    	}
     }
	  public String getListAsString() throws Exception{
		return (String)List.toObject(parmList[0].getOutputData());	
	}
	 private void initializeAS400TextParameters()
	  {
	    List = new AS400Text(12000,getAs400());
	    try {
	    	
	    	// The output length equals the 12,000-byte field. A conversion error is logged and
	    	// leaves the old parameter in place, or null on the first run.
	    	parmList[0] = new ProgramParameter(List.toBytes(tempList[0]), List.getByteLength());  
	    
	    } catch (Exception e) {
	    	log.error(e.getMessage());
	    	e.printStackTrace();
	    }
	  }
	
    @Override
    public boolean runProgram() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, PropertyVetoException, ObjectDoesNotExistException{
		
		pgmCall.setProgram(getCompleteName(),parmList);
		
		initializeAS400TextParameters();

		// A false result sets the failure message; exceptions reach the caller.
		if(pgmCall.run() != true)
		{
			setCompletionMsg("Program call failed.");
			return false;
			
			
		}else{
			setCompletionMsg("Program called ok.");
			return true;
		}
	}
			
	public void setListAsString(String x) throws Exception
	{
		tempList[0] = x;
	}
}
