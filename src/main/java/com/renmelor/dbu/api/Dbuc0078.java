/*
 * Calls the program DBUC0078 in the configured library with three 10-character text parameters:
 * object (slot 0), library (slot 1) and attribute (slot 2). The program can return values in each
 * of them. Callers stage strings through the setters and call runProgram, which converts them into
 * new parameters and runs the call. Each getter decodes the output bytes of its slot, so results
 * exist only after a run.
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

public class Dbuc0078 extends DbuPgmCall {

    private ProgramCall         pgmCall = null;
    private ProgramParameter[]	parmList = null;
    /**
     * Indexes 0, 1 and 2 hold the object, library and attribute strings in parameter order.
     */
    private String[]			tempList = null;

    private AS400Text Object = null;
    private AS400Text Library= null;
    private AS400Text Attribute= null;
    
    private static Logger log = Logger.getLogger(Dbuc0078.class);
    
    public Dbuc0078(AS400 sysName, String pgmLib) {
		super(sysName, pgmLib);
		setPgmName("DBUC0078");
		
		this.pgmCall = new ProgramCall(getAs400());
		this.parmList = new ProgramParameter[3];
		this.tempList = new String[3];
		// The setters just store strings, so the catch only covers their declared Exception. All
		// three fields start empty and are sent blank-padded.
		try {
			setObjectAsString("");
			setLibraryAsString("");
			setAttributeAsString("");
		} catch(Exception e) {
		    log.warn(e.getMessage());
		}
	}
    
    /**
     * Decodes the 10 output bytes of slot 0 with the converter created during the latest run.
     */
    public String getObjectAsString() throws Exception {
        return (String) (Object.toObject(parmList[0].getOutputData()));
    }

    public String getLibraryAsString() throws Exception {
        return (String) (Library.toObject(parmList[1].getOutputData()));
    }

    public String getAttributeAsString() throws Exception {
        return (String) (Attribute.toObject(parmList[2].getOutputData()));
    }

	/**
	 * Creates a 10-character converter per field and wraps each staged string as an input/output
	 * parameter of that width. A conversion failure is logged and not rethrown.
	 */
	private void initializeAS400TextParameters() {
		Object = new AS400Text(10, getAs400());		
		Library = new AS400Text(10, getAs400());		
		Attribute = new AS400Text(10, getAs400());		

		try {
			parmList[0] = new ProgramParameter(Object.toBytes(tempList[0]),Object.getByteLength());
			parmList[1] = new ProgramParameter(Library.toBytes(tempList[1]),Library.getByteLength());
			parmList[2] = new ProgramParameter(Attribute.toBytes(tempList[2]),Attribute.getByteLength());
		} catch(Exception e) {
		    log.error(e.getMessage());
			e.printStackTrace();
		}
	}

	public boolean runProgram() throws AS400SecurityException,
			ErrorCompletingRequestException, InterruptedException, IOException,
			PropertyVetoException, ObjectDoesNotExistException {
		pgmCall.setProgram(getCompleteName(),parmList);
		initializeAS400TextParameters();
		return pgmCall.run();
	}

	public void setObjectAsString(String str) throws Exception {
		tempList[0] = str;
	}

	public void setLibraryAsString(String str) throws Exception {
		tempList[1] = str;
	}

	public void setAttributeAsString(String str) throws Exception {
		tempList[2] = str;
	}
}
