package com.renmelor.dbu.api;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;

import java.beans.PropertyVetoException;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Base for wrappers that call one program in a given library. This class never contacts the
 * system: subclasses set the program name and override runProgram.
 */
public class DbuPgmCall {

	private AS400					as400;
	/**
	 * getMessageQueue treats null here as "no messages" and returns an empty vector.
	 */
	private AS400Message[]			messageList = null;
	private String                  completionMsg = null;
	private String					pgmLibrary;
	private String					pgmName;
	
	private static Logger log = Logger.getLogger(DbuPgmCall.class);
	
	public DbuPgmCall(AS400 sysName, String pgmLib) {
		set400(sysName);
		setPgmLibrary(pgmLib);
	}
	
    /**
     * Returns the completionMsg.
     * @return String
     */
    public String getCompletionMsg() {
        return completionMsg;
    }
    
    /**
     * Sets the completionMsg.
     * @param completionMsg The completionMsg to set
     */
    public void setCompletionMsg(String completionMsg) {
        this.completionMsg = completionMsg;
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
     * in an object of type java.util.Vector
     */
    public java.util.Vector getMessageQueue() {
        
        int        	 sizeOfMessageList    = 0;
        java.util.Vector obj                  = new java.util.Vector();
        boolean    	 notDoneYet           = true;
        
        // With no stored message list, an empty vector is returned rather than null.
        if (messageList == null)  {
            return obj;
        }
        sizeOfMessageList = messageList.length;
        // Stops at the first null entry, so later entries are never read. Each message adds a
        // "Message : " line, plus a "Help    : " line when help text is present.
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
        return obj;
    }
    
	public String getPgmLibrary() {
		return pgmLibrary;
	}

	/**
	 * Returns the program source; this base class has none and returns an empty string.
	 * @throws Exception
	 */
	public String getSourceAsString() throws Exception {
		return "";
	}
	
	/**
	 * Base implementation: no program is called, the call is reported as failed.
	 */
	public boolean runProgram() throws AS400SecurityException,
		ErrorCompletingRequestException, InterruptedException, IOException,
		PropertyVetoException, ObjectDoesNotExistException {
		// Always reports failure and returns false without calling any program.
		this.completionMsg = "Program call failed.";
		log.debug("completionMsg " + this.completionMsg);
		return false;
	}

	public void set400(AS400 as400) {
		this.as400 = as400;
	}
	
	public AS400 getAs400() {
		return this.as400;
	}

    public void setPgmLibrary(String lib) {
        pgmLibrary = lib;
    }

	/**
	 * @param pgmName The pgmName to set.
	 */
	public void setPgmName(String pgmName) {
		this.pgmName = pgmName;
	}
	
	/**
	 * @return Returns the pgmName.
	 */
	public String getPgmName() {
		return pgmName;
	}

    /**
     * Returns the IFS path of the program in its library.
     */
    public String getCompleteName() {
        // Example: library MYLIB and program DBUC0071 give /QSYS.LIB/MYLIB.LIB/DBUC0071.PGM. Both
        // names are used exactly as stored, with no trimming or case change.
        return "/QSYS.LIB/"+getPgmLibrary()+".LIB/"+getPgmName()+".PGM";
    }

}
