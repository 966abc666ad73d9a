/*
 * Calls the host program DBU0121 with four fixed-width text parameters: library 0, caller 1, size
 * 2 and list 3. chglibl can change the library list before the call. runProgram turns on Toolbox
 * tracing, rebuilds the converters and parmList from tempList, runs the program, logs every
 * returned message at debug level and sets a completion message. Getters decode output bytes, so
 * they must follow a run. Any Exception in runProgram becomes a false result.
 */
package com.renmelor.dbu.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.as400.access.Trace;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class Dbu0121 extends DbuPgmCall{

	private ProgramCall pgmCall = null;
	private ProgramParameter[] parmList = null;
	private String[] tempList = null;
	/**
	 * Holds the messages from the most recent run and is replaced on each call.
	 */
	private AS400Message[] messageList = null;
	
	private AS400Text Library = null; 
	private AS400Text Caller = null;
	private AS400Text Size = null; 
	private AS400Text List = null;
	
	private static Logger log = Logger.getLogger(Dbu0121.class);
	/**
	 * Matches one name: an optional leading '*', then a letter or $, # or @, then up to nine
	 * letters, digits, $, #, @, _ or '.'. For example, QGPL and *NONE match, while 1LIB does not.
	 */
	private static final Pattern LIBRARY_NAME = Pattern.compile("\\*?[A-Za-z$#@][A-Za-z0-9$#@_.]{0,9}");

	/**
	 * Null fails and a blank string passes as an empty list. Otherwise every whitespace-separated
	 * token must match LIBRARY_NAME, so "QGPL  MYLIB" passes and "QGPL;X" fails.
	 */
	private static boolean isLibraryList(String libl)
	{
		if (libl == null) return false;
		String trimmed = libl.trim();
		if (trimmed.isEmpty()) return true;
		for (String name : trimmed.split("\\s+")) {
			if (!LIBRARY_NAME.matcher(name).matches()) return false;
		}
		return true;
	}
	  public Dbu0121(AS400 sysName,String pgmLib)
	{
	    super( sysName, pgmLib);	   
	    log.debug("Creating Dbu0121");
	    setPgmName("DBU0121");
	 	
	    pgmCall = new ProgramCall(getAs400());
		
	    //The max string is:           1,500 libraries * 325 characters
	    parmList = new ProgramParameter[4];
	    
	    tempList = new String[4];
	    
	    try {
		    setLibraryAsString("");
		    setCallerAsString("");
		    setSizeAsString("");
		    setListAsString("");
    	} catch(Exception e) {
    		log.warn(e.getMessage());
    	}
     }
    
	/**
	 * The command is sent only if isLibraryList accepts libl; for example, " QGPL MYLIB " becomes
	 * CHGLIBL LIBL(QGPL MYLIB). A rejected list is logged and no CHGLIBL is run, but the QTEMP
	 * steps below still run. The boolean results of cmd.run are ignored; only thrown exceptions
	 * are logged.
	 */
	public void chglibl(String libl)
	{
		log.debug("Dbu0121 chglibl");
		CommandCall cmd = new CommandCall(getAs400());
		String strBufferHead = "CHGLIBL LIBL(";
		String strBufferTail =")";
	if (isLibraryList(libl)) {
		strBufferHead = strBufferHead.concat(libl.trim());
		strBufferHead = strBufferHead.concat(strBufferTail);
	try {
		cmd.run(strBufferHead);
		}catch(Exception ie){  
        	log.error("Stack Trace: ",ie); 
		}  
	} else {
		log.error("Invalid library list: " + libl);
	}
	// A fresh CommandCall is used here; if RMVLIBLE throws, ADDLIBLE is skipped.
	cmd = new CommandCall(getAs400());
	// keep QTEMP at the top of the library list; failures are ignored
	try {
			cmd.run("RMVLIBLE LIB(QTEMP)");
			cmd.run("ADDLIBLE LIB(QTEMP) POSITION(*FIRST)");
			
	}catch(Exception e){
	
	}
	}
	public String getCallerAsString() throws Exception{
		return (String)Caller.toObject(parmList[1].getOutputData());	
	}
	public String getLibraryAsString() throws Exception{
		return (String)Library.toObject(parmList[0].getOutputData());	
	}
	public String getListAsString() throws Exception{
		return (String)List.toObject(parmList[3].getOutputData());	
	}
	public String getSizeAsString() throws Exception{
		return (String)Size.toObject(parmList[2].getOutputData());	
	}
	private void initializeAS400TextParameters()
	  {
	    log.debug("Dbu0121 initializeAS400TextParameters");
	    Library = new AS400Text(10,getAs400());
	    Caller = new AS400Text(1,getAs400());
	    Size = new AS400Text(5,getAs400());
	    // This field is 487,500 bytes, the product 1,500 × 325 given in the constructor note.
	    List = new AS400Text(487500,getAs400());
	    try {
	    	
	    	// Each parameter returns output of its field's width. A conversion that throws is
	    	// logged, and the later slots keep their old values.
	    	parmList[0] = new ProgramParameter(Library.toBytes(tempList[0]), Library.getByteLength());  
	    	parmList[1] = new ProgramParameter(Caller.toBytes(tempList[1]), Caller.getByteLength());  
	    	parmList[2] = new ProgramParameter(Size.toBytes(tempList[2]), Size.getByteLength());  
	    	parmList[3] = new ProgramParameter(List.toBytes(tempList[3]), List.getByteLength());  
	    } catch (Exception e) {
	    	log.error(e.getMessage());
	    	e.printStackTrace();
	    }
	  }
	
 @Override
 public boolean runProgram() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, PropertyVetoException, ObjectDoesNotExistException{
		
		log.debug("Dbu0121 runProgram");
		
		try{
			Trace.setTraceDiagnosticOn(true);
			Trace.setTraceInformationOn(true);
			Trace.setTraceWarningOn(true);
			Trace.setTraceErrorOn(true);
			Trace.setTraceDatastreamOn(true);
			
			pgmCall.setProgram(getCompleteName(),parmList);
					
			initializeAS400TextParameters();

			if(pgmCall.run() != true)
			{
				// The message list is logged at debug level on both outcomes; only the completion
				// message and the result differ.
				messageList = pgmCall.getMessageList();
	
				for(int i = 0; i < messageList.length; ++i){
					log.debug(messageList[i]);
				}
	
				setCompletionMsg("Program call failed.");
				return false;
						
	
			}else{
	
				messageList = pgmCall.getMessageList();
	
				for(int i = 0; i < messageList.length; ++i){
					log.debug(messageList[i]);
	
				}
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
		tempList[1] = x;
	}
	public void setLibraryAsString(String x) throws Exception
	{
		tempList[0] = x;
	}
	public void setListAsString(String x) throws Exception
	{
		tempList[3] = x;
	}
	public void setSizeAsString(String x) throws Exception
	{
		tempList[2] = x;
	}	
}
