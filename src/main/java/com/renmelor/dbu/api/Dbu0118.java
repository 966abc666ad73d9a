/*
 * Calls the host program DBU0118 through the IBM Toolbox for Java ProgramCall with seven
 * fixed-width text parameters. Setters keep plain strings in tempList, and runProgram rebuilds the
 * converters and parmList from them, runs the program and sets a completion message. Getters
 * decode each slot's output bytes with its converter, so they work only after a run. The slot
 * index must match in the setter, the getter and initializeAS400TextParameters: file 0, library 1,
 * member 2, skip list 3, caller 4, size 5 and list 6.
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

public class Dbu0118 extends DbuPgmCall{

	private ProgramCall pgmCall = null;
	private ProgramParameter[] parmList = null;
	private String[] tempList = null;
	
	/**
	 * The converters stay null until the first runProgram creates them.
	 */
	private AS400Text File = null; 
	private AS400Text Library = null; 
	private AS400Text Member = null; 
	private AS400Text SkipList = null;
	private AS400Text Caller = null;
	private AS400Text Size = null; 
	private AS400Text List = null;
	
	private static Logger log = Logger.getLogger(Dbu0118.class);
	  public Dbu0118(AS400 sysName,String pgmLib)
	{
	    super( sysName, pgmLib);	    
	    setPgmName("DBU0118");
	    pgmCall = new ProgramCall(getAs400());
		
	    parmList = new ProgramParameter[7];
	    
	    tempList = new String[7];
	    
	    try {
		    // Every slot starts as an empty string, so the program can be run without any setter
		    // call; an exception from these setters is only logged as a warning.
		    setFileAsString("");
		    setLibraryAsString("");
		    setMemberAsString("");
		    setSkipListAsString("");
		    setCallerAsString("");
		    setSizeAsString("");
		    setListAsString("");
    	} catch(Exception e) {
    		log.warn(e.getMessage());
    	}
	   //The max string is:           1,200 files * 675 characters
     }
	/**
	 * Each getter decodes the output bytes of its slot, so it must follow runProgram; before that,
	 * both the converter and the parameter are null.
	 */
	public String getCallerAsString() throws Exception{
		return (String)Caller.toObject(parmList[4].getOutputData());	
	}
	  public String getFileAsString() throws Exception{
		return (String)File.toObject(parmList[0].getOutputData());	
	}
	  public String getLibraryAsString() throws Exception{
		return (String)Library.toObject(parmList[1].getOutputData());	
	}
	  public String getListAsString() throws Exception{
		return (String)List.toObject(parmList[6].getOutputData());	
	}
	  public String getMemberAsString() throws Exception{
		return (String)Member.toObject(parmList[2].getOutputData());		
	}
	  public String getSizeAsString() throws Exception{
		return (String)Size.toObject(parmList[5].getOutputData());		
	}
	  public String getSkipListAsString() throws Exception{
		return (String)SkipList.toObject(parmList[3].getOutputData());	
	}
	  private void initializeAS400TextParameters()
	  {
	    File = new AS400Text(10, getAs400());
	    Library = new AS400Text(10, getAs400());
	    Member = new AS400Text(10, getAs400());
	    SkipList = new AS400Text(1,getAs400());
	    Caller = new AS400Text(1, getAs400());
	    Size = new AS400Text(5, getAs400());
	    // This field is 810,000 bytes, the product 1,200 × 675 given in the constructor note.
	    List = new AS400Text(810000,getAs400());
	    try {
	    	// Each parameter sends its converted string and takes back output of the field's own
	    	// byte count, for example 10 bytes for the file name. If a conversion throws, the
	    	// error is logged and the later slots keep their old parameters, or null on the first
	    	// run.
	    	parmList[0] = new ProgramParameter(File.toBytes(tempList[0]), File.getByteLength());  
	    	parmList[1] = new ProgramParameter(Library.toBytes(tempList[1]), Library.getByteLength());  
	    	parmList[2] = new ProgramParameter(Member.toBytes(tempList[2]), Member.getByteLength());  
	    	parmList[3] = new ProgramParameter(SkipList.toBytes(tempList[3]), SkipList.getByteLength());  
	    	parmList[4] = new ProgramParameter(Caller.toBytes(tempList[4]), Caller.getByteLength());  
	    	parmList[5] = new ProgramParameter(Size.toBytes(tempList[5]), Size.getByteLength());  
	    	parmList[6] = new ProgramParameter(List.toBytes(tempList[6]), List.getByteLength());  
	    } catch (Exception e) {
	    	log.error(e.getMessage());
	    	e.printStackTrace();
	    }
	  }
	
 @Override
 public boolean runProgram() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, PropertyVetoException, ObjectDoesNotExistException{
		
		// The converters and parameters are rebuilt on each run, so setter calls made after an
		// earlier run are sent.
		pgmCall.setProgram(getCompleteName(),parmList);
		
		initializeAS400TextParameters();

		// A false run result only sets the failure message; exceptions from run are not caught
		// here and reach the caller.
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
		tempList[4] = x;
	}  
	public void setFileAsString(String x) throws Exception
	{
		tempList[0] = x;
	}
	public void setLibraryAsString(String x) throws Exception
	{
		tempList[1] = x;
	}
 	
	public void setListAsString(String x) throws Exception
	{
		tempList[6] = x;
	}  
 	
	public void setMemberAsString(String x) throws Exception
	{
		tempList[2] = x;
	}
  
	public void setSizeAsString(String x) throws Exception
	{
		tempList[5] = x;
	}	
 	
	public void setSkipListAsString(String x) throws Exception
	{
		tempList[3] = x;
	}		
}
