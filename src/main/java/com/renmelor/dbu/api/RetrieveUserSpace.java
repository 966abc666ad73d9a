/*
 * Calls the system program QUSRTVUS to copy part of a user space into a character receiver, and
 * exposes the result as a string or as raw bytes. The caller stages a 20-character qualified name,
 * an offset and a length, then calls runProgram. runProgram rebuilds the name and receiver
 * parameters, runs the call, and keeps the completion message and the host message list. The
 * offset and length are converted into 4-byte binary parameters as soon as they are set. All
 * getters decode output bytes left in the parameter slots after a run and return an empty string
 * or -1 before one.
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
import com.renmelor.dbu.datatypes.DbuConstant;

import java.awt.List;
import java.beans.PropertyVetoException;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * The RetrieveUserSpace class retrieves data from a user space.<br>
 * The path format for the program is:
 * <ul>
 * <li>/QSYS.LIB/QUSRTVUS.PGM</li>
 * </ul>
 */
public class RetrieveUserSpace {

    private     AS400                   as400                   = null;
    private     ProgramCall             pgmCall                 = null;
    /**
     * Slot 0 is the qualified name, 1 the starting offset, 2 the length and 3 the data receiver.
     * Slots 1 and 2 are built by their setters at once; slots 0 and 3 only when a run starts.
     */
    private		ProgramParameter[]  	parmList 				= null;
    /**
     * Only indexes 0 and 3 are used, for the staged name and data strings.
     */
    private		String[]				tempList 				= null;
    private		AS400Message[]      	messageList             = null;
    private		String					completionMsg           = "";
    /**
     * Reported by getPgmLibrary and printDetails; runProgram does not put it into the program
     * path.
     */
    private		String					pgmLibrary              = "QSYS";
    private		String                  pgmName                 = "QUSRTVUS";
    private		AS400Text 				NameLib					= null;
    private		AS400Text 				Data					= null;
    private		AS400Bin4 				Offset					= null;
    private		AS400Bin4 				Length					= null;
    /**
     * Requested length, also used as the receiver width. Zero or less means the user-space size
     * from DbuConstant is used instead.
     */
    private		int						rtvLength				= 0;

    private static Logger log = Logger.getLogger(RetrieveUserSpace.class);
    

    /**
     * Retrieve data from a user space
     * 
     */
    public RetrieveUserSpace(AS400 sysName) {
		set400(sysName);
		pgmCall = new ProgramCall(sysName);
		parmList = new ProgramParameter[4];
		tempList = new String[4];
		// The binary converters are created once here because the int setters need them
		// immediately. The text converters are built per run.
		Offset = new AS400Bin4();		
		Length = new AS400Bin4();
    		
		// Zero offset and length build slots 1 and 2 now. With length 0 the receiver later falls
		// back to the full user-space size.
		try {
		    setNameLibAsString("");
			setDataAsString("");
			setOffsetAsInt(0);
			setLengthAsInt(0);
		} catch(Exception e) {
		    log.warn(e.getMessage());
		}
	}
    
    /**
     * Returns the completionMsg.
     * @return String
     */
    public String getCompletionMsg() {
        return completionMsg;
    }

    public String getDataAsString() throws Exception {
		// Slot 3 is null until the first run, so callers get an empty string instead of an
		// exception.
		if ((parmList[3] != null) && (parmList[3].getOutputData() != null))
        	return (String) (Data.toObject(parmList[3].getOutputData()));
        else {
        	log.debug("parmList[3] or output data is null");	
        	return "";
        }
    }

    public byte[] getDataAsByte() throws Exception {
		// With no output yet, a single zero byte is returned, so a length of 1 alone does not show
		// that data was read.
		if ((parmList[3] != null) && (parmList[3].getOutputData() != null))
        	return parmList[3].getOutputData();
        else {
        	log.debug("output data is null");
        	return new byte[1];
        }
    }


    public int getLengthAsInt() throws Exception {
	    Integer temp_short;	    
	    
		// Output data exists only after a run, and -1 marks that no result has been read yet.
		if ((parmList[2] != null) && (parmList[2].getOutputData() != null)) {
		    temp_short = (Integer)(Length.toObject(parmList[2].getOutputData()));
		    return temp_short.intValue();
	    }
	    else {
	    	log.debug("output data for 'getLengthAsInt' not yet created");
	        return -1;
	    }
    }    

    public String getLengthAsString() throws Exception {
	    Integer temp_short;
	    
	    if ((parmList[2] != null) && (parmList[2].getOutputData() != null)) {
		    temp_short = (Integer)(Length.toObject(parmList[2].getOutputData()));
		    return temp_short.toString();
		}
		else {
			log.debug("output data for 'getLengthAsString' not yet created");
	    	return "-1";
	    }
    }    

    /**
     * Returns the messageList.
     * @return AS400Message[]
     */
    public AS400Message[] getMessageList() {
        return messageList;
    }
    

    /**
     * Get the message list from the AS/400 and place the messages
     * in an object of type java.awt.List
     */
    public boolean getMessageQueue(List obj) {
    	int sizeOfMessageList = 0;
        boolean	notDoneYet = true;
       
        // Returns false only for a missing target list. An empty message list counts as success
        // with nothing added.
        if (obj == null)
            return false;
        if (messageList == null)
            return true;

        sizeOfMessageList = messageList.length;
	    // Stops at the first null entry. Each message adds one line, plus a help line when help
	    // text exists.
	    for (int i=0;
	    	notDoneYet && (i<sizeOfMessageList);
	    	i++) {
	    	if (messageList[i] == null) {
	    		notDoneYet = false;
	    	}
	    	else {
				obj.add("Message : "+messageList[i].getText());
				log.debug(""+i+"  "+messageList[i].getText());
				if (messageList[i].getHelp() != null)
					obj.add("Help    : "+messageList[i].getHelp());
	    	}
	    }
		return true;
    }

    public String getNameLibAsString() throws Exception {
    	// Slot 0 is null until the first run, which yields an empty string.
    	if (parmList[0]!= null) 	
        	return (String) (NameLib.toObject(parmList[0].getOutputData()));
    	else
    		return "";
    }

    public int getOffsetAsInt() throws Exception {
	   Integer temp_short;
	    
		if ((parmList[1] != null) && (parmList[1].getOutputData() != null)) {
	        temp_short = (Integer)(Offset.toObject(parmList[1].getOutputData()));
	        return temp_short.intValue();
		}
		else {
			log.debug("output data for 'getOffsetAsInt' not yet created");
			return -1;
		}
    }    

    public String getOffsetAsString() throws Exception {
	   Integer temp_short;
	    
		if ((parmList[1] != null) && (parmList[1].getOutputData() != null)) {
        	temp_short = (Integer)(Offset.toObject(parmList[1].getOutputData()));
        	return temp_short.toString();
		}
		else {
			log.debug("output data for 'getOffsetAsString' not yet created");
			return "-1";
		}
    }    

	public String getPgmLibrary() {
		return pgmLibrary;
	}

	/**
	 * Runs at each call, so the receiver width follows the current getRtvLength. For example,
	 * after setLengthAsInt(100) the receiver is 100 characters; after setLengthAsInt(0) it is
	 * DbuConstant.userSpaceSize characters.
	 */
	private void initializeAS400TextParameters() {
	    NameLib = new AS400Text(20, as400);		
	    Data = new AS400Text(getRtvLength(), as400);		

	    try {
			parmList[0] = new ProgramParameter(NameLib.toBytes(tempList[0]),NameLib.getByteLength());
			parmList[3] = new ProgramParameter(Data.toBytes(tempList[3]),Data.getByteLength());
	    }   catch(Exception e) {
	    	log.error(e.getMessage());
	    	throw new IllegalArgumentException(e.getMessage(), e); // no call with the previous call's parameters
	    }
	}

    public boolean runProgram() throws AS400SecurityException,
		    ErrorCompletingRequestException, InterruptedException, IOException,
		    PropertyVetoException, ObjectDoesNotExistException {

        String completePgmName;        
        // The path is built from pgmName alone, so the call targets QUSRTVUS in QSYS regardless of
        // pgmLibrary.
        completePgmName = "/QSYS.LIB/"+this.pgmName+".PGM";
        
        // The slots are rebuilt before setProgram so that it receives this run's name and receiver
        // parameters.
        initializeAS400TextParameters();
        
        pgmCall.setProgram(completePgmName,parmList);
        
        // The message list is saved in both outcomes, so getMessageQueue always reflects the
        // latest call.
        if (pgmCall.run() != true) {
            messageList = pgmCall.getMessageList();
            completionMsg = "Program call failed.";
            log.debug(completionMsg);
            return false;
        }
            messageList = pgmCall.getMessageList();
            completionMsg = "Program called ok.";
            log.debug(completionMsg);
        	return true;
    }

    public void set400(AS400 as400) {
        this.as400 = as400;
    }
    
    public void setDataAsString(String str) throws Exception {
        tempList[3] = str;
    }

    public void setLengthAsInt(int value) throws Exception {
        // rtvLength is set first so the receiver width matches. For 512, slot 2 carries 512 as a
        // 4-byte binary integer and the next run uses a 512-character receiver.
        try {
            // holds the desired length for the data parameter
            setRtvLength(value);

            Integer temp_int = new Integer(value);
            parmList[2] = new ProgramParameter(Length.toBytes(temp_int),Length.getByteLength());
        }
        catch (Exception e) {
            log.debug("Exception setting length as int "+e.getMessage());
        }
    }

    public void setNameLibAsString(String str) throws Exception {
        tempList[0] = str;
    }

    /**
     * Converted straight into slot 1 as a 4-byte binary integer. Conversion errors are only logged
     * at debug level.
     */
    public void setOffsetAsInt(int value) throws Exception {
        try {
            Integer  temp_int = new Integer(value);
        	parmList[1] = new ProgramParameter(Offset.toBytes(temp_int),Offset.getByteLength());
        }
        catch (Exception e) {
        	log.debug("Exception in setOffsetAsInt "+e.getMessage());
        }
    }

    public void setPgmLibrary(String lib) {
		log.debug("setPgmLibrary "+lib);
		pgmLibrary = lib;
    }
    /**
     * If a positive length has been set via {@link #setRtvLength(int)} then return that value,
     * otherwise the size of the user space.
     */
    public int getRtvLength () {
        // For example, rtvLength 0 or -5 yields DbuConstant.userSpaceSize, while 200 yields 200.
        if (rtvLength > 0) {
            return rtvLength;
        }
        else {
            /* size for the user space */
            return DbuConstant.userSpaceSize;
        }
    }

    public void setRtvLength (int rtvLength) {
        this.rtvLength = rtvLength;
    }
    
    /**
     * Writes the current state of the call to the debug log.
     */
    public void printDetails (String fileName, String lineNumber) {
		
	    // Before a run the getters return their sentinels (empty string, -1). Any exception while
	    // reading is caught, so logging never disturbs the caller.
	    try {
	        log.debug("---------------------------------------------------------------------------------------------------------------");
	        log.debug(fileName+"  "+lineNumber);	    	
	        log.debug("completion message                  "+this.getCompletionMsg());	        	        
	        log.debug("name lib                            "+this.getNameLibAsString());	            
	        log.debug("program library                     "+this.getPgmLibrary());	                
	        log.debug("rtv length                          "+this.getRtvLength());		    	    	    
	        log.debug("length (int)                        "+this.getLengthAsInt());		        	        	
	        log.debug("offset (int)                        "+this.getOffsetAsInt());		        	            
	        log.debug("data (str)                          "+this.getDataAsString());
	        
	        log.debug("----------------------------------------------------");        	        	        
	        
	        if (messageList != null) {
	        	for (int index=0;index<messageList.length;index++) 
	        	    log.debug("Error Message "+index+"  "+messageList[index]);        	
	        }
	        log.debug("----------------------------------------------------");
	        log.debug("---------------------------------------------------------------------------------------------------------------");        	        
	        
	    }
	    catch (Exception e) {
	        log.debug("Exception during Print: "+e.getMessage());
	    }
	}
}
